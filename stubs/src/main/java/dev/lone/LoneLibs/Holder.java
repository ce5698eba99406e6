// Stand-in for LoneLibs' dev.lone.LoneLibs.Holder: a mutable slot that may point to a value.
package dev.lone.LoneLibs;

public class Holder {
    public Object v;

    public static Holder empty() {
        return new Holder();
    }

    public void to(Object value) {
        v = value;
    }

    public boolean points() {
        return v != null;
    }
}
