/*
 * Keeps a single app-wide manager that shows BaseUI screens inside a container layout of the
 * current activity. startUI creates each UI class once, caches it by simple class name, pushes
 * that name onto a history list and swaps its view into the container. finish pops the history,
 * drops the finished UI from the cache and redisplays the UI now at the head. getInstance rebinds
 * the manager whenever a different activity is passed, keeping the cache and history.
 */
package net.ralritix.car.manager;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Observable;

import net.ralritix.car.R;
import net.ralritix.car.tools.S;

/**
 * UI 的统一管理类
 */
public class BaseUIManager extends Observable  {


	public BaseActivity activity;

	private BaseUI currentUI;

	private BaseUIManager() {
		super();
	}

	/**
	 * The instance is created eagerly with a null activity, so the first getInstance call binds
	 * it.
	 */
	private static BaseUIManager instance = new BaseUIManager();

	public static BaseUIManager getInstance(BaseActivity activity) {
		if (instance == null) {
			instance = new BaseUIManager();
			instance.init(activity);
		} else
			if (instance != null && instance.activity != activity)
				instance.init(activity);

		return instance;
	}

	public static BaseUIManager getInstance(BaseActivity activity, int container) {
		if (instance == null) {
			instance = new BaseUIManager();
			instance.init(activity, container);
		} else
			if (instance != null && instance.activity != activity)
				instance.init(activity, container);
		return instance;
	}

	/**
	 * Attention：the current ui is top view and the latest one !!!!!
	 * @return the current UI
	 */
	public BaseUI getCurrent() {

		if (historyViewList.isEmpty())
			return null;
		// The head of the list is the most recent startUI target.
		String simpleName = historyViewList.getFirst();
		if (S.isEmpty(simpleName))
			return null;
		return uiCacheMap.get(simpleName);
	}

	/**
	 * Keys are simple class names, so two UI classes with the same simple name in different
	 * packages would share one entry.
	 */
	private Map<String, BaseUI> uiCacheMap = new HashMap<String, BaseUI>();

	public RelativeLayout middle;

	private void init(BaseActivity activity) {
		this.activity = activity;
		// The container view must be a RelativeLayout, or this cast throws.
		this.middle = (RelativeLayout) activity.findViewById(R.id.container);
	}

	private void init(BaseActivity activity, int container) {
		this.activity = activity;
		this.middle = (RelativeLayout) activity.findViewById(container);
	}

	private LinkedList<String> historyViewList = new LinkedList<String>();

	public void startUI(Class<? extends BaseUI> targetClazz) {
		startUI(targetClazz, null);
	}

	public void startUI(Class<? extends BaseUI> targetClazz, Bundle bundle) {
		BaseUI targetUI = null;
		String key = targetClazz.getSimpleName();
		// The name is pushed before the lookup, so starting A, B, then A gives the history A, B, A
		// from the head.
		historyViewList.addFirst(key);
		if (uiCacheMap.containsKey(key)) {
			targetUI = uiCacheMap.get(key);
		} else {
			try {
				Constructor<? extends BaseUI> constructor = targetClazz
						.getConstructor();
				targetUI = constructor.newInstance();
				uiCacheMap.put(key, targetUI);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// onCreate runs only when the UI is first created; a cached UI is reused without
			// onCreate, and the bundle passed here is then ignored.
			targetUI.onCreate(activity, bundle);
		}
		targetUI.onResume();

		middle.removeAllViews();
		View child = targetUI.getView();
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		middle.addView(child, params);

		// The previous UI is paused only when it is of a different class, so restarting the same
		// UI does not pause it.
		if (currentUI != null && currentUI.getClass() != targetClazz) {
			currentUI.onPause();
		}
		currentUI = targetUI;
	}

	public Context getContext() {
		return middle.getContext();
	}

	/**
	 * finish the current ui
	 */
	public void finish() {
		if (historyViewList.size() > 0) {

			// Pops the history and drops the current UI from the cache so its next start creates
			// it fresh, then shows the UI now at the head of the history again.
			historyViewList.removeFirst();
			if (uiCacheMap != null && currentUI != null) {
				uiCacheMap.remove(currentUI.getClass().getSimpleName());
			}
			// If the new head's UI was already removed from the cache, currentUI becomes null and
			// the container keeps its old views.
			currentUI = getCurrent();
			if (currentUI != null) {
				currentUI.onResume();
				middle.removeAllViews();
				middle.addView(currentUI.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
		}
	}
	
	/**清空几个公共页面缓存
	 */
	public void clearMain() {
		// Only these five cached screens are dropped; other cached UIs stay, but the whole history
		// is cleared.
		if(uiCacheMap!=null && uiCacheMap.size()>0) {
			if(uiCacheMap.get("SelfDriverPager")!=null) {
				uiCacheMap.remove("SelfDriverPager");
			}
			if(uiCacheMap.get("OrderManagePager")!=null) {
				uiCacheMap.remove("OrderManagePager");
			}
			if(uiCacheMap.get("PersonalCenterPager")!=null) {
				uiCacheMap.remove("PersonalCenterPager");
			}
			if(uiCacheMap.get("ProxyDrivePager")!=null) {
				uiCacheMap.remove("ProxyDrivePager");
			}
			if(uiCacheMap.get("DivideTimePager")!=null) {
				uiCacheMap.remove("DivideTimePager");
			}
		}
		historyViewList.clear();
	}

	public void addUI(BaseUI baseUI) {
		if(uiCacheMap==null) {
			uiCacheMap = new HashMap<String, BaseUI>();
		}
		if(historyViewList==null) {
			historyViewList = new LinkedList<String>();
		}
		String simpleName = baseUI.getClass().getSimpleName();
		BaseUI tmp = uiCacheMap.get(simpleName);
		// Replacing an instance of the same class pauses the old one before the new one is stored.
		if (tmp==null) {
			uiCacheMap.put(simpleName, baseUI);
		} else {
			uiCacheMap.remove(simpleName);
			tmp.onPause();
			uiCacheMap.put(simpleName, baseUI);
		}
		// This appends to the tail, while startUI pushes to the head that getCurrent reads.
		historyViewList.add(simpleName);
	}

}
