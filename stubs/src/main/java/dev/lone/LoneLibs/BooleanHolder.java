// Stand-in for LoneLibs' dev.lone.LoneLibs.BooleanHolder: a mutable boolean out-parameter.
package dev.lone.LoneLibs;

public class BooleanHolder {
    public boolean value;

    public static BooleanHolder empty() {
        return new BooleanHolder();
    }
}
