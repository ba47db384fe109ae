/*
 * Click handler for the report-list button, created by ShoutLocationRunnable, which sets the
 * button's tag to word_list before attaching it. The tag carries the toggle state between clicks,
 * and the icon is swapped in step with it. Every access goes through the runnable's handler to the
 * shared manager.
 */
package com.SyvaNo;

import android.view.View;

    class ReportListToggleClickListener implements View.OnClickListener{

        ShoutLocationRunnable locationRunnable;

        ReportListToggleClickListener(ShoutLocationRunnable locationRunnable){
            this.locationRunnable = locationRunnable;
        }

        @Override
        public void onClick(View view) {
            // Gives click feedback on the button, scaling it by 1.6 and then back to 1.
            animateHelper.ClickIconScaleUpDownAlpha (locationRunnable.postLayout.handler.manager.mShoutReportListButton, 1.6f, 1f, 40, 160);
            // 버튼의 tag가 word_list이면 report 리스트를 보여주고 tag를 report_list로 바꿈.
            // 그렇지 않으면 word 리스트로 되돌리고 fab을 shout_man으로 바꿈.

            if(locationRunnable.postLayout.handler.manager.mShoutReportListButton.getTag().equals("word_list")){
                // The adapter can be null; then only the tag and icon change.
                if(locationRunnable.postLayout.handler.manager.mShoutWordListAdapter != null) locationRunnable.postLayout.handler.manager.mShoutWordListAdapter.showShoutReportList();

                locationRunnable.postLayout.handler.manager.mShoutReportListButton.setTag("report_list");
                locationRunnable.postLayout.handler.manager.mShoutReportListButtonIV.setImageResource(R.mipmap.shout_list_all_show);
            }else{
                if(locationRunnable.postLayout.handler.manager.mShoutWordListAdapter != null) locationRunnable.postLayout.handler.manager.mShoutWordListAdapter.showShoutWordList();
                locationRunnable.postLayout.handler.manager.mShoutReportListButton.setTag("word_list");
                locationRunnable.postLayout.handler.manager.mShoutReportListButtonIV.setImageResource(R.mipmap.shout_list_report_show);

                // Returning to the word list resets the FAB tag to shout_man. ShoutFabAnimRunnable
                // checks that tag to choose between starting dictation and ending the service.
                // This branch also clears the stored report location that the end of the service
                // uses.
                locationRunnable.postLayout.handler.manager.mShoutFAB.setTag(R.drawable.shout_man);
                locationRunnable.postLayout.handler.manager.mShoutFAB.setImageResource(R.drawable.shout_man);
                locationRunnable.postLayout.handler.manager.mLatLngShoutReport = null;
            }
        }
    }
