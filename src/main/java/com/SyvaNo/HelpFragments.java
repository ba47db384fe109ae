/*
 * One page of the help manual. onCreate reads the 0-based page index from the fragment arguments,
 * and onCreateView inflates the matching layout (index 0 gives fragment_manual_1, index 25 gives
 * fragment_manual_26). The five navigation buttons share one click listener that forwards the
 * clicked view to the host through HelpPageButtonListener, so the host must implement that
 * interface and onAttach casts to it. On a configuration change, the page is inflated again inside
 * the existing root view instead of the fragment being recreated.
 */
package com.SyvaNo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

public class HelpFragments extends Fragment{
    private static final String TAG = "CWoodFragment";

    /**
     * 0-based page index, set in onCreate from the "pages" argument before onCreateView reads it.
     */
    int mPage;

    ConstraintLayout mLayout;

    /**
     * Set in onAttach from the host context; clicks depend on it being set.
     */
    private HelpPageButtonListener mOnHelpPageButtonClickListener;  // 구현하는 부분은 HelpActivity.java
    private ImageButton helpFirstPageButton;
    private ImageButton helpPrevPageButton;
    private ImageButton helpNextPageButton;
    private ImageButton helpLastPageButton;
    private ImageButton helpExitButton;
    private View.OnClickListener mHelpOnClickListener;
    /**
     * Forwards the clicked view unchanged, so the host tells the buttons apart by view id.
     */
    private class HelpButtonClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            mOnHelpPageButtonClickListener.onHelpPageButtonClicked(v);
        }
    } // HelpButtonClickListener class

    /**
     * mLayout must already be inflated, and the layout must contain all five button ids; otherwise
     * findViewById returns null and setOnClickListener throws.
     */
    public void configButtons(){
        helpExitButton = (ImageButton) mLayout.findViewById(R.id.helpExit);
        helpFirstPageButton = (ImageButton) mLayout.findViewById(R.id.helpFirstPage);
        helpPrevPageButton = (ImageButton) mLayout.findViewById(R.id.helpPrevPage);
        helpNextPageButton = (ImageButton) mLayout.findViewById(R.id.helpNextPage);
        helpLastPageButton = (ImageButton) mLayout.findViewById(R.id.helpLastPage);

        mHelpOnClickListener = new HelpButtonClickListener();
        helpExitButton.setOnClickListener(mHelpOnClickListener);
        helpFirstPageButton.setOnClickListener(mHelpOnClickListener);
        helpPrevPageButton.setOnClickListener(mHelpOnClickListener);
        helpNextPageButton.setOnClickListener(mHelpOnClickListener);
        helpLastPageButton.setOnClickListener(mHelpOnClickListener);
    } // configButtons method

    // 구현하는 부분은 HelpActivity.java
    interface HelpPageButtonListener {
        public void onHelpPageButtonClicked(View view);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host context does not implement HelpPageButtonListener.
        mOnHelpPageButtonClickListener = (HelpPageButtonListener)context;
    }

    /** Rebuilds the fragment view manually whenever the configuration changes. */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        // The current root view (the previously inflated page) is kept as the container: its
        // children are cleared, and the freshly inflated layout is added inside it. This picks up
        // resources for the new configuration, for example orientation.
        ViewGroup viewGroup = (ViewGroup) this.getView();
        if(viewGroup != null) viewGroup.removeAllViewsInLayout();

        // Calling onCreateView directly reassigns mLayout and rewires the buttons on the new
        // inflation. Passing the container with attach false only supplies layout parameters;
        // addView then attaches the view.
        View wrappedView = onCreateView(this.getActivity().getLayoutInflater(), viewGroup, null);
        if(viewGroup != null) viewGroup.addView(wrappedView);
    } // onConfigurationChanged method

    /** 페이지 번호(mPage)에 맞는 매뉴얼 레이아웃을 inflate 해서 반환한다. */
    @SuppressLint("ResourceType")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){
        // Cases 0 to 25 map index n to fragment_manual_(n+1) and wire the buttons.
        switch(mPage) {
            case 0:
                mLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_manual_1, container, false);
                configButtons();
                break;
            case 1:
                mLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_manual_2, container, false);
                configButtons();
                break;
            case 2:
                mLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_manual_3, container, false);
                configButtons();
                break;
            case 3:
                mLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_manual_4, container, false);
                configButtons();
                break;
            case 4:
                mLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_manual_5, container, false);
                configButtons();
                break;
            case 5:
                mLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_manual_6, container, false);
                configButtons();
                break;
            case 6:
                mLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_manual_7, container, false);
                configButtons();
                break;
            case 7:
                mLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_manual_8, container, false);
                configButtons();
                break;
            case 8:
                mLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_manual_9, container, false);
                configButtons();
                break;
            case 9:
                mLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_manual_10, container, false);
                configButtons();
                break;
            case 10:
                mLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_manual_11, container, false);
                configButtons();
                break;
            case 11:
                mLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_manual_12, container, false);
                configButtons();
                break;
            case 12:
                mLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_manual_13, container, false);
                configButtons();
                break;
            case 13:
                mLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_manual_14, container, false);
                configButtons();
                break;
            case 14:
                mLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_manual_15, container, false);
                configButtons();
                break;
            case 15:
                mLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_manual_16, container, false);
                configButtons();
                break;
            case 16:
                mLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_manual_17, container, false);
                configButtons();
                break;
            case 17:
                mLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_manual_18, container, false);
                configButtons();
                break;
            case 18:
                mLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_manual_19, container, false);
                configButtons();
                break;
            case 19:
                mLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_manual_20, container, false);
                configButtons();
                break;
            case 20:
                mLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_manual_21, container, false);
                configButtons();
                break;
            case 21:
                mLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_manual_22, container, false);
                configButtons();
                break;
            case 22:
                mLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_manual_23, container, false);
                configButtons();
                break;
            case 23:
                mLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_manual_24, container, false);
                configButtons();
                break;
            case 24:
                mLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_manual_25, container, false);
                configButtons();
                break;
            case 25:
                mLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_manual_26, container, false);
                configButtons();
                break;
            default:
                // An out-of-range index shows the first page, but configButtons is not called, so
                // its buttons get no click listeners.
                mLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_manual_1, container, false);
                break;
        }
        return mLayout;
    } // onCreateView method

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        // The adapter always supplies "pages". getInt returns 0 when the key is missing, and a
        // null Bundle would throw here.
        mPage = args.getInt("pages");
    } // onCreate method

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
    }

    @Override
    public void onPause(){ super.onPause(); }

} // HelpFragments class
