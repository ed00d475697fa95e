package com.telderex.sport.qigong.base.listener;

/**
 * @ClassName IOnFragmentListener
 * @Description Fragment回调监听器
 * 
 */
public interface IOnFragmentListener {
	// 响应Fragment内部发生的动作事件
	void onBackClick(String fragmentTag);
	/**
	 * fragmentTag names the fragment that raised the event. BaseFragment passes its class name.
	 */
	void onElementClick(String fragmentTag);
	
}
