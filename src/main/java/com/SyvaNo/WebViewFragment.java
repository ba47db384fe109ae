/*
 * Shows the page whose address comes from the "url" argument in a WebView with JavaScript,
 * overview mode, wide viewport and built-in zoom enabled. onCreate reads the address and
 * onCreateView inflates the layout and loads it. onConfigurationChanged rebuilds the view tree by
 * calling onCreateView again, which loads the page anew in a fresh WebView.
 */
package com.SyvaNo;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewFragment extends Fragment {
    private static final String TAG = "CWoodWebFragment";

    private WebView mWebView;
    private WebSettings mWebSettings;
    private String mWebURL;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ViewGroup parentViewGroup = (ViewGroup) getView();   // 프래그먼트의 루트 뷰

        if(parentViewGroup != null) {
            // Old children are removed first so the newly inflated layout does not stack on top of
            // the previous one.
            parentViewGroup.removeAllViewsInLayout();
        }

        // onCreateView inflates without attaching, so the new view is added to the root below;
        // mWebView and mWebSettings now refer to the new WebView.
        View parent = onCreateView(getActivity().getLayoutInflater(), parentViewGroup, null);

        if(parentViewGroup != null) {
            parentViewGroup.addView(parent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments with a "url" entry must be set before the fragment is created; without
        // arguments, getArguments() returns null and this line throws.
        mWebURL = getArguments().getString("url");
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.webview_fragment, container, false);

        mWebView = (WebView) rootView.findViewById(R.id.webview_for_fragment);
        mWebView.loadUrl(mWebURL);

        mWebSettings = mWebView.getSettings();
        // 기기에서 javascript support 를 지원하더라도 디폴트 세팅은 지원하지 않게로 기본설정
        mWebSettings.setJavaScriptEnabled(true);
        // 확대 축소 및 WebView 기본 레이아웃을 사용자 디바이스를 따라 조정하는 기능 추가
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setPluginState(WebSettings.PluginState.ON);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
