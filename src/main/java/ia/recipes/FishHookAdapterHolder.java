/*
 * Lazily creates one shared holder, whose constructor fetches the FishHookAdapter from
 * ServiceLocator; getAdapter returns that shared holder's adapter, whichever instance it is called
 * on.
 */
package ia.recipes;

public final class FishHookAdapterHolder {

	private final FishHookAdapter adapter = ServiceLocator.getImplementation(FishHookAdapter.class);
	public static FishHookAdapterHolder instance;

	private static FishHookAdapterHolder getInstance() {
		if (instance == null) {
			instance = new FishHookAdapterHolder();
		}
		return instance;
	}

	public FishHookAdapter getAdapter() {
		return getInstance().adapter;
	}

	FishHookAdapterHolder() {
	}
}
