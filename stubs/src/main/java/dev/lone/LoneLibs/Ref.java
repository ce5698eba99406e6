// Stand-in for LoneLibs' dev.lone.LoneLibs.Ref: a Holder passed as an out-parameter.
package dev.lone.LoneLibs;

public class Ref extends Holder {
    public static Ref empty() {
        return new Ref();
    }
}
