// Stand-in for LoneLibs' dev.lone.LoneLibs.Pointer: a Holder created empty or with a first value.
package dev.lone.LoneLibs;

public class Pointer extends Holder {
    public static Pointer empty() {
        return new Pointer();
    }

    public static Pointer point(Object value) {
        Pointer p = new Pointer();
        p.v = value;
        return p;
    }
}
