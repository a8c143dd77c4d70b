/*
 * Supplier whose get() makes a lock object chosen by the stored kind: 0 gives a
 * WeakSafeReadWriteLock, 1 a ReentrantReadWriteLock, 2 whatever Striped.b() returns, and any other
 * a PaddedLock.
 */
package com.google.common.util.concurrent;

import com.google.common.base.Supplier;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class l_2 implements Supplier {
    /**
     * Shared instances for kinds 0 to 3.
     */
    public static final l_2 b;
    public static final l_2 c;
    public static final l_2 d;
    public static final l_2 f;
    
    // Selects which lock get() creates
    public final int a;
    
    static {
        b = new l_2(0);
        c = new l_2(1);
        d = new l_2(2);
        f = new l_2(3);
    }
    
    public l_2(final int kind) {
        super();
        this.a = kind;
    }
    
    @Override 
    public final Object get() {
        switch (this.a) {
            case 0:
                return new Striped.WeakSafeReadWriteLock();
            case 1:
                return new ReentrantReadWriteLock();
            case 2:
                return Striped.b();
            // Any kind above 2 or below 0 ends up here.
            default:
                return new Striped.PaddedLock();
        }
    }
}
