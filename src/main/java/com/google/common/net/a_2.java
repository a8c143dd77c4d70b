package com.google.common.net;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableMultiset;

import java.util.Collection;

/**
 * Each instance does one conversion, chosen by a. The input must match that conversion, otherwise
 * the cast in apply() throws ClassCastException.
 */
public final class a_2 implements Function {
    public static final a_2 b;
    public static final a_2 c;
    
    // Selects which conversion apply() performs
    public final int a;
    
    static {
        b = new a_2(0);
        c = new a_2(1);
    }
    
    public a_2(final int kind) {
        super();
        this.a = kind;
    }
    
    @Override 
    public final Object apply(final Object from) {
        // Kind 0 copies a collection into an ImmutableMultiset. Every other kind, not only 1, goes
        // through MediaType.parse.
        switch (this.a) {
            case 0:
                return ImmutableMultiset.copyOf((Collection) from);
            default:
                return MediaType.parse((String) from);
        }
    }
}
