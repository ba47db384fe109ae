package com.SyvaNo;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import androidx.paging.PagedList;
import com.firebase.ui.firestore.paging.FirestorePagingOptions;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.Source;
import java.util.List;

public class UsersShoutManager implements View.OnClickListener  {

    /**
     * This is static, so every instance shares one list. queryPostNewTagCommentAndPaging builds
     * its query from it.
     */
    private static List<String> mSavedPushList; //파이어베이스 푸쉬로 변경된 문서번호 저장
    protected UserShoutWordDictationMan mShoutWordDicMan;
    private final FirebaseFirestore fbFirestoreInstance;
    protected UsersShoutPostPageAdapter mShoutPostPageAdapter; //사용자 postPage 처리 변수(포스팅 전용 페이징 처리)
    private Handler mPlayerPosHandler;
    private Runnable mPlayerPosRunnable;


    /**
     * The change is forwarded only when the dictation manager exists.
     */
    protected void onConfigurationChanged() {
        if (mShoutWordDicMan != null) mShoutWordDicMan.onConfigurationChanged();
    }

    /**
     * The same paging config is used by every query method here. The first load asks for 3 items,
     * later pages bring 2, and loading starts when 4 items remain. PagedList requires maxSize to
     * be at least pageSize + 2 × prefetchDistance, here 2 + 2 × 4 = 10, so with maxSize 12 a
     * prefetch of 6 would throw at build(). Source selects cache, server or the default lookup for
     * the pages.
     */
    protected void queryCountryPostsAndPaging(Source source){

        // With no adapter, nothing happens, not even the empty-state update. Every query method
        // below has this guard.
        if(mShoutPostPageAdapter != null) {

            //postPage 리싸이클러 뷰 관련 쿼리 생성 및 인디케이터 처리
            mShoutPostPageAdapter.updateCurrentTimeMill();
            // Combining an equality filter with orderBy on another field needs a Firestore
            // composite index, or the query fails at run time. The same applies to the other
            // filtered queries here.
            Query query = fbFirestoreInstance.collection("GR_shout_posts")
                                             .whereEqualTo("postLoc.countryCode", ImageButtonClickListener.clickCount_shoutPostCountryCode)
                                             .orderBy("createdDate", Query.Direction.DESCENDING);

            //페이징 옵션을 설정한다.
            PagedList.Config config = new PagedList.Config.Builder()
                    .setEnablePlaceholders(false) //데이터의 PLACEHOLDER 가 필요하지 않다면
                    .setInitialLoadSizeHint(3) //제일 처음에 가져오는 양을 설정한다
                    .setPrefetchDistance(4) //맨 마지막 요소에 도달했을 때 얼마큼 추가로 읽을 것인지를 설정한다.
                    .setPageSize(2) //한 번 페이징 시 로드 아이템 개수를 설정한다.
                    .setMaxSize(12) //최대 로드할 최대 아이템 개수를 설정한다.
                    .build();

            //FirestorePagingOptions 를 생성한다.
            FirestorePagingOptions<UsersShoutPostPageAdapter.SinglePost> options = new FirestorePagingOptions.Builder<UsersShoutPostPageAdapter.SinglePost>()
                    .setQuery(query, source, config, UsersShoutPostPageAdapter.SinglePost.class) //페이징 옵션 설정
                    .build();

            //생성한 옵션을 기반으로 adpater 를 업데이트한다.
            mShoutPostPageAdapter.updateOptions(options);

            // The seven query methods each pass a different code, 0 to 6 (4 here), so a new query
            // needs an unused one.
            checkAndSetNoPostIconAndText(4);

        }
    }

    protected void queryMyCommentPostsAndPaging(Source source){

        if(mShoutPostPageAdapter != null) {

            //postPage 리싸이클러 뷰 관련 쿼리 생성 및 인디케이터 처리
            mShoutPostPageAdapter.updateCurrentTimeMill();

            // MainActivity.mUser must be non-null here, or getUid() throws. array-contains matches
            // posts whose commentUsers array includes this uid.
            Query query = fbFirestoreInstance.collection("GR_shout_posts")
                                             .whereArrayContains("commentUsers", MainActivity.mUser.getUid())
                                             .orderBy("createdDate", Query.Direction.DESCENDING);

            //페이징 옵션을 설정한다.
            PagedList.Config config = new PagedList.Config.Builder()
                    .setEnablePlaceholders(false) //데이터의 PLACEHOLDER 가 필요하지 않다면
                    .setInitialLoadSizeHint(3) //제일 처음에 가져오는 양을 설정한다
                    .setPrefetchDistance(4) //맨 마지막 요소에 도달했을 때 얼마큼 추가로 읽을 것인지를 설정한다.
                    .setPageSize(2) //한 번 페이징 시 로드 아이템 개수를 설정한다.
                    .setMaxSize(12) //최대 로드할 최대 아이템 개수를 설정한다.
                    .build();

            //FirestorePagingOptions 를 생성한다.
            FirestorePagingOptions<UsersShoutPostPageAdapter.SinglePost> options = new FirestorePagingOptions.Builder<UsersShoutPostPageAdapter.SinglePost>()
                    .setQuery(query, source, config, UsersShoutPostPageAdapter.SinglePost.class) //페이징 옵션 설정
                    .build();

            //생성한 옵션을 기반으로 adpater 를 업데이트한다.
            mShoutPostPageAdapter.updateOptions(options);

            checkAndSetNoPostIconAndText(3);

        }

    }

    protected void queryMyPostsAndPaging(Source source){

        if(mShoutPostPageAdapter != null) {

            //postPage 리싸이클러 뷰 관련 쿼리 생성 및 인디케이터 처리
            mShoutPostPageAdapter.updateCurrentTimeMill();

            // MainActivity.mUser must be non-null here, or getUid() throws. Only posts whose
            // author.userID equals this uid match.
            Query query = fbFirestoreInstance.collection("GR_shout_posts")
                                             .whereEqualTo("author.userID", MainActivity.mUser.getUid())
                                             .orderBy("createdDate", Query.Direction.DESCENDING);

            //페이징 옵션을 설정한다.
            PagedList.Config config = new PagedList.Config.Builder()
                    .setEnablePlaceholders(false) //데이터의 PLACEHOLDER 가 필요하지 않다면
                    .setInitialLoadSizeHint(3) //제일 처음에 가져오는 양을 설정한다
                    .setPrefetchDistance(4) //맨 마지막 요소에 도달했을 때 얼마큼 추가로 읽을 것인지를 설정한다.
                    .setPageSize(2) //한 번 페이징 시 로드 아이템 개수를 설정한다.
                    .setMaxSize(12) //최대 로드할 최대 아이템 개수를 설정한다.
                    .build();

            //FirestorePagingOptions 를 생성한다.
            FirestorePagingOptions<UsersShoutPostPageAdapter.SinglePost> options = new FirestorePagingOptions.Builder<UsersShoutPostPageAdapter.SinglePost>()
                    .setQuery(query, source, config, UsersShoutPostPageAdapter.SinglePost.class) //페이징 옵션 설정
                    .build();

            //생성한 옵션을 기반으로 adpater 를 업데이트한다.
            mShoutPostPageAdapter.updateOptions(options);

            checkAndSetNoPostIconAndText(2);

        }
    }

    protected void queryNicknamePostsAndPaging(Source source){

        if(mShoutPostPageAdapter != null) {

            //postPage 리싸이클러 뷰 관련 쿼리 생성 및 인디케이터 처리
            mShoutPostPageAdapter.updateCurrentTimeMill();

            // This matches the literal nickname value exactly.
            Query query = fbFirestoreInstance.collection("GR_shout_posts")
                                             .whereEqualTo("author.nickname", "DEMO_NICKNAME")
                                             .orderBy("createdDate", Query.Direction.DESCENDING);

            //페이징 옵션을 설정한다.
            PagedList.Config config = new PagedList.Config.Builder()
                    .setEnablePlaceholders(false) //데이터의 PLACEHOLDER 가 필요하지 않다면
                    .setInitialLoadSizeHint(3) //제일 처음에 가져오는 양을 설정한다
                    .setPrefetchDistance(4) //맨 마지막 요소에 도달했을 때 얼마큼 추가로 읽을 것인지를 설정한다.
                    .setPageSize(2) //한 번 페이징 시 로드 아이템 개수를 설정한다.
                    .setMaxSize(12) //최대 로드할 최대 아이템 개수를 설정한다.
                    .build();

            //FirestorePagingOptions 를 생성한다.
            FirestorePagingOptions<UsersShoutPostPageAdapter.SinglePost> options = new FirestorePagingOptions.Builder<UsersShoutPostPageAdapter.SinglePost>()
                    .setQuery(query, source, config, UsersShoutPostPageAdapter.SinglePost.class) //페이징 옵션 설정
                    .build();

            //생성한 옵션을 기반으로 adpater 를 업데이트한다.
            mShoutPostPageAdapter.updateOptions(options);

            checkAndSetNoPostIconAndText(6);

        }
    }

    protected void queryPostNewTagCommentAndPaging(Source source){

        if(mShoutPostPageAdapter != null) {

            //postPage 리싸이클러 뷰 관련 쿼리 생성 및 인디케이터 처리
            mShoutPostPageAdapter.updateCurrentTimeMill();

            // whereIn needs a non-null list, and Firestore rejects an empty list and limits how
            // many values it accepts. So mSavedPushList must hold at least one document ID, within
            // that limit, before this runs. Unlike the other queries, this one orders by
            // reactedDate, not createdDate.
            Query query = fbFirestoreInstance.collection("GR_shout_posts")
                                             .whereIn("documentID", mSavedPushList)
                                             .orderBy("reactedDate", Query.Direction.DESCENDING);

            //페이징 옵션을 설정한다.
            PagedList.Config config = new PagedList.Config.Builder()
                    .setEnablePlaceholders(false) //데이터의 PLACEHOLDER 가 필요하지 않다면
                    .setInitialLoadSizeHint(3) //제일 처음에 가져오는 양을 설정한다
                    .setPrefetchDistance(4) //맨 마지막 요소에 도달했을 때 얼마큼 추가로 읽을 것인지를 설정한다.
                    .setPageSize(2) //한 번 페이징 시 로드 아이템 개수를 설정한다.
                    .setMaxSize(12) //최대 로드할 최대 아이템 개수를 설정한다.
                    .build();

            //FirestorePagingOptions 를 생성한다.
            FirestorePagingOptions<UsersShoutPostPageAdapter.SinglePost> options = new FirestorePagingOptions.Builder<UsersShoutPostPageAdapter.SinglePost>()
                    .setQuery(query, source, config, UsersShoutPostPageAdapter.SinglePost.class) //페이징 옵션 설정
                    .build();

            //생성한 옵션을 기반으로 adpater 를 업데이트한다.
            mShoutPostPageAdapter.updateOptions(options);

            checkAndSetNoPostIconAndText(0);

        }
    }

    protected void queryYoutubePostsAndPaging(Source source){

        if(mShoutPostPageAdapter != null) {

            //postPage 리싸이클러 뷰 관련 쿼리 생성 및 인디케이터 처리
            mShoutPostPageAdapter.updateCurrentTimeMill();

            // Only documents whose isVideo field is boolean true match.
            Query query = fbFirestoreInstance.collection("GR_shout_posts")
                                             .whereEqualTo("isVideo", true)
                                             .orderBy("createdDate", Query.Direction.DESCENDING);


            //페이징 옵션을 설정한다.
            PagedList.Config config = new PagedList.Config.Builder()
                    .setEnablePlaceholders(false) //데이터의 PLACEHOLDER 가 필요하지 않다면
                    .setInitialLoadSizeHint(3) //제일 처음에 가져오는 양을 설정한다
                    .setPrefetchDistance(4) //맨 마지막 요소에 도달했을 때 얼마큼 추가로 읽을 것인지를 설정한다.
                    .setPageSize(2) //한 번 페이징 시 로드 아이템 개수를 설정한다.
                    .setMaxSize(12) //최대 로드할 최대 아이템 개수를 설정한다.
                    .build();

            //FirestorePagingOptions 를 생성한다.
            FirestorePagingOptions<UsersShoutPostPageAdapter.SinglePost> options = new FirestorePagingOptions.Builder<UsersShoutPostPageAdapter.SinglePost>()
                    .setQuery(query, source, config, UsersShoutPostPageAdapter.SinglePost.class) //페이징 옵션 설정
                    .build();

            //생성한 옵션을 기반으로 adpater 를 업데이트한다.
            mShoutPostPageAdapter.updateOptions(options);

            checkAndSetNoPostIconAndText(5);

        }
    }


    protected void refreshShoutPostPage(Source source){

        if(mShoutPostPageAdapter != null) {

            //postPage 리싸이클러 뷰 관련 쿼리 생성 및 인디케이터 처리
            mShoutPostPageAdapter.updateCurrentTimeMill();
            // There is no filter here, only a single-field order, so all posts come newest first.
            Query query = fbFirestoreInstance.collection("GR_shout_posts")
                                             .orderBy("createdDate", Query.Direction.DESCENDING);

            //페이징 옵션을 설정한다.
            PagedList.Config config = new PagedList.Config.Builder()
                    .setEnablePlaceholders(false) //데이터의 PLACEHOLDER 가 필요하지 않다면
                    .setInitialLoadSizeHint(3) //제일 처음에 가져오는 양을 설정한다
                    .setPrefetchDistance(4) //맨 마지막 요소에 도달했을 때 얼마큼 추가로 읽을 것인지를 설정한다.
                    .setPageSize(2) //한 번 페이징 시 로드 아이템 개수를 설정한다.
                    .setMaxSize(12) //최대 로드할 최대 아이템 개수를 설정한다.
                    .build();

            //FirestorePagingOptions 를 생성한다.
            FirestorePagingOptions<UsersShoutPostPageAdapter.SinglePost> options = new FirestorePagingOptions.Builder<UsersShoutPostPageAdapter.SinglePost>()
                    .setQuery(query, source, config, UsersShoutPostPageAdapter.SinglePost.class) //페이징 옵션 설정
                    .build();


            //생성한 옵션을 기반으로 adpater 를 업데이트한다.
            mShoutPostPageAdapter.updateOptions(options);

            checkAndSetNoPostIconAndText(1);

        }

    }

    /**
     * This can be called repeatedly, and a null handler or runnable is skipped.
     */
    protected void stopPlayerToChartHandler(){
        if(mPlayerPosHandler != null) {
            if(mPlayerPosRunnable != null) {
                // Callbacks are removed before the reference is dropped, so a runnable already
                // posted does not fire after the stop. Clearing both fields makes a second call do
                // nothing.
                mPlayerPosHandler.removeCallbacks(mPlayerPosRunnable);
                mPlayerPosRunnable = null;
            }
            mPlayerPosHandler = null;
        }
    }

    private void setupFirestoreQueryAndRecyclerAdapterForPosts() {}



    /**
     * Depending on the pick, a caller gets either the list callback or the single-Uri callback.
     */
    public interface photoPickFinishListener {
        void multiplePhotoPickFinished(List<Uri> photos);
        void singlePhotoPickFinished(Uri photo);
    }


    /**
     * This is an inner class, not static, so each instance needs an enclosing UsersShoutManager.
     * By default the photo is null and the message is empty. The two-argument constructor stores
     * its arguments as given, including null.
     */
    public class shoutWinInfoData{
        private Drawable userPhoto = null;
        private String userPostMessage = "";

        public shoutWinInfoData(){
        }

        public Drawable getUserPhotoDrawble() {
            return userPhoto;
        }

        public String getUserPostMessage() {
            return userPostMessage;
        }

        public void setUserPhotoDrawable(Drawable UserPhotoDrawble) {
            this.userPhoto = UserPhotoDrawble;
        }

        public void setUserPostMessage(String UserPostMessage) {
            this.userPostMessage = UserPostMessage;
        }

        public shoutWinInfoData(Drawable userPhoto, String userPostMessage){
            this.userPhoto = userPhoto;
            this.userPostMessage = userPostMessage;
        }
    }

    private interface PhotoUploadListener {
        void photoUploadFinished(List<Uri> downloadUrlList, List<Uri> videoThumbnailUrlList);
    }

    /**
     * A failure callback carries no user ID, unlike userFBDataSetFinish.
     */
    public interface updateUserProfileListener {
        void userFBDataSetFinish(String userID);
        void userFBDataSetFail();
        void userFBRewardUpdated();
    }


    interface ShoutLayoutAndCamActionListener {
        void shoutLayoutAndCamActionFinished();
    }
    
}
