/*
 * Wraps another PagerAdapter and forwards every adapter call to it, so the wrapper can stand in
 * for the wrapped adapter wherever a PagerAdapter is expected. Observer registration is also
 * forwarded, so outside observers attach to the wrapped adapter itself. Separately, the
 * constructor hooks a private observer onto the wrapped adapter. On each change or invalidation,
 * that observer runs the base class notification for the wrapper.
 */
package app.pager;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public class PagerAdapterDelegate extends PagerAdapter {
	
	/**
	 * Set once in the constructor and never replaced; a null adapter fails at the registration
	 * call in the constructor.
	 */
	private final PagerAdapter delegate;
	
	public PagerAdapterDelegate(PagerAdapter delegate) {
		this.delegate = delegate;
		// Registered once here; DelegateObserver calls onDelegateChanged on each change, and that is
		// how this wrapper's observers learn of it.
		delegate.registerDataSetObserver(new DelegateObserver(this));
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		delegate.destroyItem(container, position, object);
	}
	
	@Override
	public void finishUpdate(ViewGroup container) {
		delegate.finishUpdate(container);
	}
	
	@Override
	public int getCount() {
		return delegate.getCount();
	}
	
	@Override
	public int getItemPosition(Object object) {
		return delegate.getItemPosition(object);
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return delegate.getPageTitle(position);
	}
	
	@Override
	public float getPageWidth(int position) {
		return delegate.getPageWidth(position);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return delegate.instantiateItem(container, position);
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return delegate.isViewFromObject(view, object);
	}
	
	@Override
	public void notifyDataSetChanged() {
		// Forwards to the wrapped adapter, whose change then reaches DelegateObserver.onChanged
		// and from there onDelegateChanged on this wrapper.
		delegate.notifyDataSetChanged();
	}
	
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// Observers go onto the wrapped adapter, not through this class's super implementation.
		delegate.registerDataSetObserver(observer);
	}
	
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		delegate.restoreState(state, loader);
	}
	
	@Override
	public Parcelable saveState() {
		return delegate.saveState();
	}
	
	@Override 
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		delegate.setPrimaryItem(container, position, object);
	}
	
	@Override 
	public void startUpdate(ViewGroup container) {
		delegate.startUpdate(container);
	}
	
	@Override 
	public void unregisterDataSetObserver(DataSetObserver observer) {
		delegate.unregisterDataSetObserver(observer);
	}
	
	public PagerAdapter getDelegate() {
		return delegate;
	}
	
	// Notifies this wrapper's own observers when the wrapped adapter changes.
	void onDelegateChanged() {
		// Calls super rather than notifyDataSetChanged, because this class's override forwards back
		// into the delegate.
		super.notifyDataSetChanged();
	}
	
	/**
	 * Holds its owning wrapper and relays each delegate event to it.
	 */
	private static class DelegateObserver extends DataSetObserver {
		
		final PagerAdapterDelegate owner;
		
		private DelegateObserver(PagerAdapterDelegate owner) {
			this.owner = owner;
		}
		
		@Override 
		public void onChanged() {
			if (owner != null) {
				owner.onDelegateChanged();
			}
		}
		
		@Override 
		public void onInvalidated() {
			// Invalidation is handled the same as a change.
			onChanged();
		}
	}
}
