package app.pager;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.a_2;

/**
 * Forwards every adapter call to the wrapped instance and re-announces the wrapped instance's
 * changes to this wrapper's own observers.
 */
public class PagerAdapterDelegate extends a_2 {
	
	private final a_2 delegate;
	
	public PagerAdapterDelegate(a_2 delegate) {
		this.delegate = delegate;
		// Registered once here; DelegateObserver calls r on each change, and that is how this
		// wrapper's observers learn of it.
		delegate.j(new DelegateObserver(this));
	}
	
	@Override
	public void a(ViewGroup container, int position, Object object) {
		delegate.a(container, position, object);
	}
	
	@Override
	public void b(ViewGroup container) {
		delegate.b(container);
	}
	
	@Override
	public int c() {
		return delegate.c();
	}
	
	@Override
	public int d(Object object) {
		return delegate.d(object);
	}
	
	@Override
	public CharSequence e(int position) {
		return delegate.e(position);
	}
	
	@Override
	public float f(int position) {
		return delegate.f(position);
	}
	
	@Override
	public Object g(ViewGroup container, int position) {
		return delegate.g(container, position);
	}
	
	@Override
	public boolean h(View view, Object object) {
		return delegate.h(view, object);
	}
	
	@Override
	public void i() {
		delegate.i();
	}
	
	@Override
	public void j(DataSetObserver observer) {
		delegate.j(observer);
	}
	
	@Override
	public void k(Parcelable state, ClassLoader loader) {
		delegate.k(state, loader);
	}
	
	@Override
	public Parcelable l() {
		return delegate.l();
	}
	
	@Override 
	public void m(ViewGroup container, int position, Object object) {
		delegate.m(container, position, object);
	}
	
	@Override 
	public void o(ViewGroup container) {
		delegate.o(container);
	}
	
	@Override 
	public void p(DataSetObserver observer) {
		delegate.p(observer);
	}
	
	public a_2 q() {
		return delegate;
	}
	
	// Notifies this wrapper's own observers when the wrapped adapter changes.
	void r() {
		// Calls super rather than this.i, because this.i forwards back into the delegate.
		super.i();
	}
	
	private static class DelegateObserver extends DataSetObserver {
		
		final PagerAdapterDelegate owner;
		
		private DelegateObserver(PagerAdapterDelegate owner) {
			this.owner = owner;
		}
		
		@Override 
		public void onChanged() {
			if (owner != null) {
				owner.r();
			}
		}
		
		@Override 
		public void onInvalidated() {
			// Invalidation reaches the wrapper as an ordinary change.
			onChanged();
		}
	}
}
