/*
 * Keeps a Firestore-backed list of users' shout words and tells a listener when the first query
 * result has loaded and when a newer word shows up. FirestoreRecyclerAdapter calls onDataChanged
 * after each snapshot. The first call copies the words, builds a list of up to 500 map locations
 * stamped with each word's date and type, then fires the first-bind callback. Later calls rebuild
 * the word list and compare item counts to detect an addition. The nested classes are the
 * Firestore data models (word, location, author, user) and the row view holder; rows are inflated
 * but no per-position data is written into them.
 */
package com.SyvaNo;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.GeoPoint;
import com.google.firebase.firestore.ServerTimestamp;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class UsersShoutMarkerListAdapter extends FirestoreRecyclerAdapter<UsersShoutMarkerListAdapter.SingleShoutWord,
                                                            UsersShoutMarkerListAdapter.ShoutWordViewHolder> {

    @SuppressWarnings("unused")
    private static final String           TAG                         = "ShoutMarkerListAdapter";
    private static final int              SHOUT_WORD_MAX_SAVE_NUMBER  = 1000;
    private        final int              WORD_MAX_LINES              = 3;  // 표시되는 Shout Word text message 의 max number of lines
    private              Activity         mActivity;
    private              Context          mContext;
              /**
               * Rebuilt from getSnapshots on every data change, so it mirrors the latest query
               * result in the same order.
               */
              protected  List<SingleShoutWord> mShoutWordList;
    /**
     * Filled only on the first data change and not touched afterwards. Its entries are the words'
     * own location objects rather than copies, so the date and type written into them also change
     * the words.
     */
    @NonNull protected List<ShoutWordLocation> mWordLocList;
    private        final ShoutMarkerListListener    mShoutMarkerListListener;
    // -------------------------------------------------------------------------
    // 이 값들을 이용해서 adapter 가 새롭게 보여 줄 내용이 추가된 것인지 아니면 변화가 없는 것인지 확인
    private               RecyclerView mRecyclerView; // 각 단어들이 표시되는 parent recyclerview
    /**
     * Item counts of the previous and current snapshot, and a rise between them is what signals a
     * new word. For example, 3 then 4 gives a callback, while 4 then 3 gives none.
     */
    private   int                mPrevItemCount;
    private   int                mCurrItemCount;
    /**
     * Chooses between the first-load branch and the update branch of onDataChanged, and is never
     * reset afterwards.
     */
    private   boolean            mFirstBindJobFinishFlag;// Yes when 1st real binding job is done

    /**
     * The listener is called from onDataChanged without a null check, so it must be non-null
     * before the first snapshot arrives.
     */
    public UsersShoutMarkerListAdapter (Activity activity,
                                        Context context,
                                        @NonNull FirestoreRecyclerOptions<SingleShoutWord> options,
                                        ShoutMarkerListListener shoutMarkerListListener) {
        super(options);

        mActivity = activity;
        mContext  = context;

        mShoutWordList = new ArrayList<SingleShoutWord>();
        mWordLocList   = new ArrayList<ShoutWordLocation>();

        // 각 단어들이 표시되는 parent recyclerview 가 있는 fragment 가
        // 해당 adapter 에서 처리되는 interface 를 implement 구현할 것
        mShoutMarkerListListener = shoutMarkerListListener;

        mPrevItemCount = mCurrItemCount = 0;
        mFirstBindJobFinishFlag         = false;
    }

    // 각 단어들이 표시되는 RecyclerView 를 adapter 와 연결
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        mRecyclerView = recyclerView;
    }

    @Override
    public void onDataChanged() {
        super.onDataChanged();

        // Taken only on the first call, which is when the initial query result has been loaded.
        if (mFirstBindJobFinishFlag == false) {
            mFirstBindJobFinishFlag = true;

            // First 치 DB 읽어오기 처리
            mShoutWordList.addAll(getSnapshots());

            // getItemCount is the snapshot count, so both counters start at the size of the first
            // result. Without this, the first later change would be compared against 0 and would
            // always look like an addition.
            mPrevItemCount = mCurrItemCount = getItemCount();

            // 최대 500 개의 단어 위치만 처리
            int nShoutWordCnt = Math.min(500, mShoutWordList.size());

            // Adds placeholder entries so that set(i) below has an index to replace, because set
            // on a shorter list throws IndexOutOfBoundsException.
            for (int i = 0; i < nShoutWordCnt; i++) {
                mWordLocList.add(new ShoutWordLocation());
            }
            // Copies the word's created date and type into its location, so a location alone
            // carries enough data for a marker. Each of the first nShoutWordCnt words needs a
            // non-null location for this to run.
            for (int i = 0; i < nShoutWordCnt; i++) {
                SingleShoutWord    shoutWord    = mShoutWordList.get(i);
                ShoutWordLocation  shoutWordLoc = shoutWord.getShoutWordLoc();

                shoutWordLoc.setShoutLocDate(shoutWord.getCreatedDate());
                shoutWordLoc.setShoutLocType(shoutWord.getShoutWordType());

                mWordLocList.set(i, shoutWordLoc);
            }

            // Fired only after mWordLocList is complete, so the listener can read the finished
            // list. It is fired even when the first result is empty.
            mShoutMarkerListListener.onShoutMarkerFirstBindJobFinished();
        }
        else {
            // Clearing before addAll keeps the list an exact copy of the current snapshot. Without
            // it, every change would append the whole result again.
            mShoutWordList.clear(); // 모두 delete and restore
            mShoutWordList.addAll(getSnapshots());

            mCurrItemCount = getItemCount();

            // Only growth counts here. If several words arrive in one change, a single callback
            // fires, and deletions or edits fire none.
            if (mCurrItemCount > mPrevItemCount) {
                // 새로 추가되는 단어만 처리
                SingleShoutWord shoutWord = mShoutWordList.get(0);
                mShoutMarkerListListener.onNewShoutMarkerArrived(shoutWord.getShoutWordLoc(),
                        shoutWord.getShoutWordType());
            }

            // Updated on every change, shrinks included, so a sequence of 3, then 2, then 3 still
            // reports the final addition.
            mPrevItemCount = mCurrItemCount;
        }
    }


    // ShoutWordViewHolder 를 위한 binding 은 따로 없다
    @Override
    protected void onBindViewHolder(@NonNull ShoutWordViewHolder holder,
                                    int position,
                                    @NonNull SingleShoutWord model) {
    }


    /**
     * attachToRoot is false because RecyclerView attaches the row itself, and a row that already
     * has a parent would make that fail.
     */
    @NonNull
    @Override
    public ShoutWordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // user 의 shout words 를 보여 줄 view or layout 을 inflate
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.show_users_shout_word_include, parent, false);

        return new ShoutWordViewHolder(view);
    }


    /**
     * Delegates to super, which leads to the model overload above, so payload-based updates also
     * write nothing.
     */
    @Override
    public void onBindViewHolder(@NonNull ShoutWordViewHolder holder,
                                 int position,
                                 @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    // ---------------------------------------------------------------------------------------------
    // 각 단어들이 아닌 각 단어들이 채워져서 표시되는 view 를 저장하는 view holder pattern class
    public static class ShoutWordViewHolder extends RecyclerView.ViewHolder {
        ImageView  shoutWordUserPhoto;
        TextView   shoutWordNickname;
        TextView   shoutWordTimePeriod;
        TextView   shoutWordMessageText;
        ImageView  shoutWordClipImageView;
        ImageView  shoutWordTranslationButton;
        LinearLayout shoutWordTextBlock;
        RelativeLayout shoutWordTopBlock;

        public ShoutWordViewHolder(View itemView) {
            super(itemView);

            // itemView 는 단어들이 표시되는 view 의 layout 전체를 지칭한다.
            // view group 을 이용해서 해당 layout 의 각각의 view component 를 연결

            shoutWordTopBlock = itemView.findViewById(R.id.user_shout_word_top_block);
            // 해당 block 안에서 다시 각각의 view component 를 연결해 보자

            shoutWordUserPhoto = shoutWordTopBlock.findViewById(R.id.shout_word_photo);

            // Looked up inside the top block and then used as the root for the three text views,
            // so the layout must nest these ids this way. A null result here makes the following
            // lookups throw.
            shoutWordTextBlock   = shoutWordTopBlock.findViewById(R.id.user_shout_word_text_block);
            shoutWordNickname    = shoutWordTextBlock.findViewById(R.id.shout_word_nickname);
            shoutWordTimePeriod  = shoutWordTextBlock.findViewById(R.id.shout_word_time_period);
            shoutWordMessageText = shoutWordTextBlock.findViewById(R.id.shout_word_message_text);
            shoutWordClipImageView = shoutWordTopBlock.findViewById(R.id.shout_word_clip_imageview);
            shoutWordTranslationButton = shoutWordTopBlock.findViewById(R.id.shout_word_translation_button);

        }
    }

    // ---------------------------------------------------------------------------------------------
    // ShoutWordLocation 은 SingleShoutWord 에서 위치 정보 부분만 별도로 분리 한 것
    public static class ShoutWordLocation {
        private String     countryCode; // ex: KR(대한민국)
        private GeoPoint   geoPosition;
        private int        zoomLevel;   // for google map
        private String     shoutLocType;// 단어정보 type
        private Date       shoutLocDate;
        public  String     getCountryCode() { return countryCode; } // ex: KR(대한민국)
        public  GeoPoint   getPosition() { return geoPosition; }
        public  Date       getShoutLocDate() { return shoutLocDate; }
        public  String     getShoutLocType() { return shoutLocType; }
        /**
         * Stored as an int and widened to float for the Google Maps zoom value.
         */
        public  float      getZoomLevel() { return zoomLevel; } // google map 전용 Float 값
        public  void       setCountryCode(String countryCode) { this.countryCode = countryCode; }
        public  void       setPosition(GeoPoint geoPosition) { this.geoPosition = geoPosition; }
        public  void       setShoutLocDate(Date date) { this.shoutLocDate = date; } // set from single shout word
        public  void       setShoutLocType(String shoutLocType) { this.shoutLocType = shoutLocType; } // set from single shout word
        public  void       setZoomLevel(int zoomLevel) { this.zoomLevel = zoomLevel; }
        /**
         * Starts with an empty country and type, no position or date, and zoom 30. Firestore's
         * object mapping needs this public no-arg constructor to build the nested object from a
         * document.
         */
        public  ShoutWordLocation() {
            countryCode  = "";
            geoPosition  = null;
            zoomLevel    = 30;
            shoutLocType = "";
            shoutLocDate = null;
        }
        /**
         * Type and date are left unset here; in this adapter onDataChanged fills them in from the
         * owning word.
         */
        public  ShoutWordLocation(String cc, GeoPoint gPoint, int zoomLevel) {
            this.countryCode = cc;
            this.geoPosition = gPoint;
            this.zoomLevel = zoomLevel;
            this.shoutLocType = "";
            this.shoutLocDate = null;
        }
    }

    // ---------------------------------------------------------------------------------------------
    public static class SingleShoutWord {
        /**
         * Read by onDataChanged for marker data and modified there with the word's date and type.
         */
        private ShoutWordLocation shoutWordLoc; // 해당 단어의 국가 and map Location 정보
        private String documentID;      // 해당 사용자 단어가 차지하고 있는 document 의 고유 식별자
        private Author author;
        private String message;         // single shout word 메시지
        private String clipUrl;         // shout word 에 첨부된 clip 의 link address
        private String shoutWordType;   // shout word type
        private String shoutMainCategory;    // SHOUT main message category

        /**
         * When a word is written with this field null, Firestore fills it with the server's time.
         * This is the date onDataChanged copies into the location.
         */
        @ServerTimestamp
        private Date createdDate; // 사용자 단어가 등록된 시간 저장

        /**
         * Needed by Firestore to turn each snapshot into this class through its setters.
         */
        public SingleShoutWord() {} // 빈 생성자 만들기

        public SingleShoutWord(String documentID, Author author, String message, String clip,
                               ShoutWordLocation shoutWordLoc, String shoutWordType,
                               String shoutMainCategory) {
            this.documentID = documentID;
            this.author = author;
            this.message = message;
            this.clipUrl = clip;

            this.shoutWordLoc = shoutWordLoc;

            this.shoutWordType = shoutWordType;
            this.shoutMainCategory = shoutMainCategory;
        }

        // Getters & Setters 함수 ---------------------------------------------
        public Author getAuthor() { return author; }
        /**
         * Firestore maps properties through getter and setter names, so clipUrl is stored and read
         * under the name clip.
         */
        public String getClip() { return clipUrl; }
        public Date getCreatedDate() { return createdDate; }
        public String  getDocumentID() { return documentID; }
        public String  getMessage() { return message; }
        public String  getShoutMainCategory() { return shoutMainCategory; }
        /**
         * Returns the field itself, so changes made by onDataChanged act on the word's own
         * location object.
         */
        public ShoutWordLocation  getShoutWordLoc() { return shoutWordLoc; }
        public String  getShoutWordType() { return shoutWordType; }
        public void setAuthor(Author author) { this.author = author; }
        public void setClip(String clip) { this.clipUrl = clip; }
        public void setCreatedDate(Date createdDate) { this.createdDate = createdDate; }
        public void setDocumentID(String documentID) { this.documentID = documentID; }
        public void setMessage(String message) { this.message = message; }
        public void setShoutMainCategory(String shoutMainCategory) { this.shoutMainCategory = shoutMainCategory; }
        public void setShoutWordLoc(ShoutWordLocation geoPoint) { this.shoutWordLoc = geoPoint; }
        public void setShoutWordType(String shoutWordType) { this.shoutWordType = shoutWordType; }
    }

    // ---------------------------------------------------------------------------------------------
    public static class Author {
        private String nickname;
        private String photoURI;
        private String userID;
        private String langCode;

        public Author(String userID, String photoUrl, String nickname, String langCode) {
            this.userID = userID;
            this.photoURI = photoUrl;
            this.nickname = nickname;
            this.langCode = langCode;
        }

        /**
         * No-arg constructor required by Firestore mapping when an author is read as part of a
         * word.
         */
        public Author() {}

        // Getters & Setters
        public String getLangCode() { return langCode; }
        public String getNickname() { return nickname; }
        public String getPhotoURI() { return photoURI; }
        public String getUserID() { return userID; }
        public void setLangCode(String languageCode) { this.langCode = languageCode; }
        public void setNickname(String nickname) { this.nickname = nickname; }
        public void setPhotoURI(String photoUrl) { this.photoURI = photoUrl; }
        public void setUserID(String userID) { this.userID = userID; }
    }

    // ---------------------------------------------------------------------------------------------
    // 해당 application 의 users 를 위한 class
    public static class ShoutUser {
        private String nickname;
        private String photoURI;
        private int    articleNum;  // 해당 user 의 Shout words list 에 올려진 총 문서 수
        private List<DocumentReference> authorArticles;  // user 의 Shout words list
        private List<DocumentReference> authorComments;  // user 의 Comments list
        @ServerTimestamp // 서버에서 자동으로 time 값 설정
        private Date updateTime;

        public ShoutUser(String photoUrl, String nickname) {
            this.photoURI = photoUrl;
            this.nickname = nickname;
        }

        /**
         * No-arg constructor required by Firestore mapping when reading a user document.
         */
        public ShoutUser() {}

        // Getters & Setters
        public List<DocumentReference> getArticleList() { return authorArticles; }
        public int                     getArticleNum() { return articleNum; }
        public List<DocumentReference> getCommentList() { return authorComments; }
        public String                  getNickname() { return nickname; }
        public String                  getPhotoURI() { return photoURI; }
        public Date                    getUpdateTime() { return updateTime; }
        public void setArticleList(List<DocumentReference> articleList) { this.authorArticles = articleList; }
        public void setArticleNum(int  articleNum) { this.articleNum = articleNum; }
        public void getCommentList(List<DocumentReference> commentList) { this.authorComments = commentList; }
        public void setCommentList(List<DocumentReference> commentList) { this.authorComments = commentList; }
        public void setNickname(String nickname) { this.nickname = nickname; }
        public void setPhotoURI(String photoURI) { this.photoURI = photoURI; }
        public void setUpdateTime(Date updateTime) { this.updateTime = updateTime; }
    }

    // ---------------------------------------------------------------------------------------------
    public interface ShoutMarkerListListener {
        /**
         * Called once, on the first data change, after the location list has been built.
         */
        void onShoutMarkerFirstBindJobFinished();
        /**
         * Called on a later data change when the item count grows, with the location and type of
         * the word at index 0.
         */
        void onNewShoutMarkerArrived(ShoutWordLocation shoutWordLoc, String shoutWordType);
    }
}
