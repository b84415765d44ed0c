package com.bumptech.glide.d;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.app.Fragment;

import java.util.HashSet;

public class n extends Fragment {

    private final com.bumptech.glide.d.a_2 b;
    private final l c = new n.a_2();
    /**
     * This holds fragments that registered with this one in onAttach. Each is removed when it runs
     * c().
     */
    private final HashSet<n> d = new HashSet<>();
    private com.bumptech.glide.j a;
    private n e;

    public n() {
        // Fragments need a public no-argument constructor. The framework uses only this one when
        // it recreates the fragment.
        this(new com.bumptech.glide.d.a_2());
    }

    /**
     * A lifecycle passed here is lost when the framework recreates the fragment through the
     * no-argument constructor.
     */
    @SuppressLint("ValidFragment")
    public n(com.bumptech.glide.d.a_2 lifecycle) {
        this.b = lifecycle;
    }

    private void a(n fragment) {
        d.add(fragment);
    }

    private void b(n fragment) {
        d.remove(fragment);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registers this fragment as a child of the one kept for the activity's fragment manager
        e = k.a().a(k().f());
        // This skips self-registration when this fragment is the one returned.
        if (e != this) {
            e.a(this);
        }
    }

    /**
     * Sets the current {@link com.bumptech.glide.j}.
     */
    public void a(com.bumptech.glide.j requestManager) {
        this.a = requestManager;
    }

    /**
     * Gets the current {@link com.bumptech.glide.j}.
     */
    public com.bumptech.glide.j aa() {
        return a;
    }

    /**
     * Returns the {@link l} of this fragment.
     */
    public l ab() {
        return c;
    }

    com.bumptech.glide.d.a_2 b() {
        return b;
    }

    @Override
    public void c() {
        super.c();
        // e is null before onAttach and after the first c(), so a repeated call does nothing.
        if (e != null) {
            e.b(this);
            e = null;
        }
    }

    @Override
    public void d() {
        super.d();
        b.a();
    }

    @Override
    public void e() {
        super.e();
        b.b();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // a stays null until a(j) is called. Until then low memory has no effect.
        if (a != null) {
            a.a();
        }
    }

    @Override
    public void t() {
        super.t();
        b.c();
    }

    private class a_2 implements l {}
}
