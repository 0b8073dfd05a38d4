/*
 * Base for the app's fragments: the subclass names a layout id, onCreateView inflates it, and f()
 * finds child views inside that root. Each lifecycle callback is logged, and most record the
 * latest stage in fragmentState. onDestroy uses reflection to clear pending work from Handler
 * fields, and onDetach empties the support Fragment's child fragment manager field.
 */
package net.ralritix.car.manager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

import net.ralritix.car.tools.L;

/**
 * 所有 Fragment 的基类
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	
	/**
	 * fragmentState holds one of these codes; its default 0 equals FRAGMENT_RESUME, and onAttach,
	 * onCreateView and onDetach leave it unchanged.
	 */
	private static final int FRAGMENT_DESTORYVIEW = 5;
	private static final int FRAGMENT_START = 4;
	private static final int FRAGMENT_DESTROY = 3;
	private static final int FRAGMENT_PAUSE = 2;
	private static final int FRAGMENT_STOP = 1;
	private static final int FRAGMENT_RESUME = 0;
	public int fragmentState;

	protected View view;
	
	/**
	 * 初始化内容视图
	 */
	protected int initContentView() {
		// A non-positive id such as -1 means no layout, so onCreateView returns null.
		return -1;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		L.i(this, this.toString()+"------------onCreateView");
		int content = initContentView();
		View view = null;
		if (content > 0) {
			// A null root inflates the layout without attaching it; the fragment manager adds the
			// returned view to the container.
			view = View.inflate(getActivity(), content, null);
		} else {
			return null;
		}
		return view;
	}
	
	public View findViewById(int id) {
		// Valid only after onCreateView returned a view; before then getView() is null.
		return getView().findViewById(id);
	}
	
	public View f(int id) {
		return findViewById(id);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		L.i(this, this.toString()+"------------onActivityCreated");
	}
	
	@Override
	public void onDestroyView() {
		L.i(this, this.toString()+"----onDestroyView");
		super.onDestroyView();		
		fragmentState = FRAGMENT_DESTORYVIEW;
	}

	@Override
	public void onPause() {
		L.i(this, this.toString()+"-----onPause");
		super.onPause();
		fragmentState = FRAGMENT_PAUSE;
	}
	
	@Override
	public void onStop() {
		L.i(this, this.toString()+"-------onStop");
		super.onStop();
		fragmentState = FRAGMENT_STOP;
	}
	
	@Override
	public void onStart() {
		L.i(this, this.toString()+"---------onStart");
		super.onStart();
		fragmentState = FRAGMENT_START;
	}
	
	@Override
	public void onDestroy() {
		L.i(this, this.toString()+"---------onDestroy");
		// Every field the fragment's class declares that holds a Handler, an anonymous subclass
		// included, is emptied.
		Field[] declaredFields = this.getClass().getDeclaredFields();
		// Only fields declared by the runtime class itself are checked, not inherited ones; for
		// Step3Fragment the handler field is found, and its queued messages are dropped so none
		// arrive after destruction.
		for (Field field : declaredFields) {
			   field.setAccessible(true);
			   try {
				   Object val = field.get(this);
				   if(val!=null) {
					   if(val instanceof Handler) {
						   Handler h = (Handler) val;
						   h.removeCallbacksAndMessages(null);
					   }
				   }
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		
		super.onDestroy();
		fragmentState = FRAGMENT_DESTROY;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		fragmentState = FRAGMENT_RESUME;
		L.i(this, this.toString()+"----------onResume");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		L.i(this, this.toString()+"------------onAttach");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		L.i(this, this.toString()+"------------onDetach");
		try {
		     // The private field name comes from the support Fragment class; if it is missing, the
		     // RuntimeException ends the detach with a crash.
		     Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
		     childFragmentManager.setAccessible(true);
		     childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
		     throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
		     throw new RuntimeException(e);
		}
	}

}
