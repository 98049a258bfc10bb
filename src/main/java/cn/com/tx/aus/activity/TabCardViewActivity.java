/*
 * Shows the recommendation screen. At the top is a two-page banner that rotates on a timer, and
 * below it is a card container of users fed from a cache or from background runnables. onCreate
 * builds the views and the banner, then initData reads cached page 0 and calls load. load either
 * reuses cached users that are within the age window or starts a refresh runnable. refresh and
 * nextPage append each incoming batch to the queue shared with the container. The loading and
 * isAgain flags decide whether the container's loadMore request re-appends the last batch, starts
 * a new refresh, or fetches the next page.
 */
package cn.com.tx.aus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.tcmmd.aus.R;
import cn.com.tx.aus.activity.slidingcard.DiscoverContainerView;
import cn.com.tx.aus.dao.RecommendDao;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.handler.SlidingcardHandler;
import cn.com.tx.aus.runnable.RecommendLoadRunnable;
import cn.com.tx.aus.runnable.RecommendRefreshRunnable;
import cn.com.tx.aus.service.ChatService;
import cn.com.tx.aus.socket.SocketManager;
import cn.com.tx.aus.util.PropertiesUtil;
import cn.com.tx.aus.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 心动推荐页面
 *
 */
public class TabCardViewActivity extends BaseActivity implements View.OnClickListener {

    TextView tv_refresh;// 刷新
    TextView title;
    View back;
    List<UserDo> data;
    /**
     * Reset to 0 by refresh and pre-incremented before each RecommendLoadRunnable, so the first
     * extra page requested is 1.
     */
    int pg = 0;// 分页页码
    volatile Boolean loading=false;//数据不足一页时为true，之后循环已有数据
    volatile Boolean isAgain=false;//是否重新刷新
    /**
     * Handed to the container through setDataList; each batch is appended here, while data holds
     * only the latest batch.
     */
    private ConcurrentLinkedQueue<UserDo> dataList =new ConcurrentLinkedQueue<UserDo>();

    PropertiesUtil prop;
    RecommendDao recommendDao;
    SlidingcardHandler handler;
    private DiscoverContainerView contentview;

    private ViewPager pager;
    private int[] imgResIDs = new int[] { R.drawable.ad_fp, R.drawable.ad_sm };
    private ArrayList<View> items = new ArrayList<View>();
    private int mCurrentItem = 0;// 当前位置
    private int mItemCount;
    private Runnable mPagerAction;

    /**
     * Makes the first rotation tick stay on page 0 instead of advancing.
     */
    private boolean isFirst = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slidingcard_main);
        initView();

        pager = findViewById(R.id.tuijian_pager);
        initAllItems();
        initData();
        // getCount is imgResIDs.length (2) and items holds one view per image, so position %
        // items.size() gives each page its own view.
        pager.setAdapter(new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return imgResIDs.length;
            }

            public void destroyItem(View container, int position, Object object) {
                pager.removeView(items.get(position % items.size()));
            }

            @Override
            public Object instantiateItem(View container, int position) {
                View layout = items.get(position % items.size());
                pager.addView(layout);
                return layout;
            }

        });

        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                mCurrentItem = position % items.size();
                pager.setCurrentItem(mCurrentItem);
                // The click handler is replaced on every selection. A click on page 0 opens
                // FangPianActivity and a click on page 1 opens PostIdcardActivity.
                items.get(position).findViewById(
                        R.id.tuijian_header_img).setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                switch (position) {
                                case 0:
                                    startActivity(new Intent(
                                            TabCardViewActivity.this,
                                            FangPianActivity.class));
                                    break;
                                case 1:
                                    startActivity(new Intent(
                                            TabCardViewActivity.this,
                                            PostIdcardActivity.class));
                                    break;
                                default:
                                    break;
                                }

                            }
                        });

            }
        };
        pager.setOnPageChangeListener(listener);
        // Calling it directly wires the click handler for page 0, since setting a listener does
        // not report the page already shown.
        listener.onPageSelected(0);

        // Rotates the banner every 4 s and reposts itself, even when there are no items.
        // The first tick only resets to page 0. After that the index wraps: with 2 items it goes
        // 0, 1, 0, 1.
        mPagerAction = new Runnable() {
            @Override
            public void run() {
                // mItemCount is set in initAllItems; when it is 0 there are no pages, so the rotation
                // is skipped.
                if (mItemCount != 0) {
                    if (isFirst) {
                        mCurrentItem = 0;
                        isFirst = false;
                    } else {
                        if (mCurrentItem == items.size() - 1) {
                            mCurrentItem = 0;
                        } else {
                            mCurrentItem = mCurrentItem + 1;
                        }
                    }

                    pager.setCurrentItem(mCurrentItem);
                }
                pager.postDelayed(mPagerAction, 4000);
            }
        };
        // The first tick runs after 100 ms, and later ticks are spaced 4 s apart; onDestroy
        // removes the callback so the reposting stops.
        pager.postDelayed(mPagerAction, 100);

    }

    /**
     * 广告栏
     */
    private void initAllItems() {
        // Inflates one view per image resource, so mItemCount becomes 2.
        for (int i = 0; i < imgResIDs.length; i++) {
            items.add(initPagerItem(imgResIDs[i]));
        }
        mItemCount = items.size();
    }

    private View initPagerItem(int resID) {
        View layout = getLayoutInflater().inflate(R.layout.tuijian_header,
                null);
        ImageView imageView = layout
                .findViewById(R.id.tuijian_header_img);
        imageView.setImageResource(resID);
        return layout;
    }

    private void initView() {
        title = findViewById(R.id.title_name);
        back = findViewById(R.id.back);
        back.setVisibility(View.GONE);
        tv_refresh = findViewById(R.id.more);
        contentview = findViewById(R.id.contentview);
        tv_refresh.setOnClickListener(this);
    }

    private void initData() {

        title.setText("心动");
        back.setOnClickListener(this);

        tv_refresh.setText("刷新");
        tv_refresh.setOnClickListener(this);

        prop = PropertiesUtil.getInstance();
        recommendDao = new RecommendDao(this);
        // Uses the looper of the thread running onCreate, so the handler's messages are processed
        // on the UI thread.
        handler = new SlidingcardHandler(Looper.myLooper(), this);
        //先加载缓存
        data = recommendDao.getRecommendCache(pg);
        // A null cache becomes an empty list, so load's size check fails and a network refresh
        // starts.
        if (data == null)
            data = new ArrayList<UserDo>();

        load(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        pager.removeCallbacks(mPagerAction);
        super.onDestroy();
    }


    /**
     * 加载推荐数据
     */
    private void load(boolean force) {

        long oldTime = 0;
        if (!force) {
            //在缓存中取时间
            oldTime = prop.getLong(PropertiesUtil.SpKey.recommendCacheTime, 0L);
            //缓存未过期
            if (oldTime > 0L && (System.currentTimeMillis() - oldTime) / 1000 / 60 / 60 / 24 <= 1 && data != null) {
                if (data.size() > 0) {
                    refresh(data);
                    // refresh stamps the current time, so writing oldTime back keeps the cache age
                    // counted from the real fetch.
                    prop.setLong(PropertiesUtil.SpKey.recommendCacheTime, oldTime);
                    return;
                }
            }
        }

        // Reached when the load is forced, when the cache is missing or stale, or when it is
        // empty.
        ThreadUtil.execute(new RecommendRefreshRunnable(handler));

    }

    public void refresh(List<UserDo> newData) {
        if (newData != null) {
            prop.setLong(PropertiesUtil.SpKey.recommendCacheTime, System.currentTimeMillis());
            pg = 0;
            data = new ArrayList<UserDo>(newData);
            for(int i=0;i<newData.size();i++){
                dataList.add(newData.get(i));
            }
            // With fewer than 30 users, loading turns on, and later loadMore calls re-append this
            // batch instead of fetching.
            if (newData.size()<30){
                loading=true;
            }
            isAgain=false;
            contentview.setDataList(dataList);
            // The container is reinitialized on each refresh with the same queue, and a new
            // interface replaces the previous one.
            contentview.initCardView(this);
            contentview.setContainerInterface(new DiscoverContainerView.ContainerInterface() {
                @Override
                public void onFeelOperat(UserDo recommendDo, int feelType) {
                    switch (feelType) {
                        case 0://喜欢
                            // A like (feelType 0) sends a heart only once per uid, because the uid
                            // is recorded after sending.
                            if(!PropertiesUtil.getInstance().isHearted(recommendDo.getUid())){
                                ChatService.getInstance().sendHeart(recommendDo);
                                PropertiesUtil.getInstance().addHeart(recommendDo.getUid());
                            }
                            break;
                        case 1://右上滑过
                            break;
                        case 2://丢弃
                            break;
                        case 3://划过
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void loadMore() {
                    // For example, if refresh returned 20 users, each loadMore appends those same
                    // 20 again and makes no request.
                    if(loading){
                        for(int i=0;i<data.size();i++){
                            dataList.add(data.get(i));
                        }
                        return;
                    }
                    // isAgain is set by nextPage when a page had fewer than 15 users, which starts
                    // a fresh refresh; otherwise the next page is requested.
                    if(isAgain){
                        ThreadUtil.execute(new RecommendRefreshRunnable(handler));
                    }else {
                        ThreadUtil.execute(new RecommendLoadRunnable(++pg, handler));
                    }


                }
            });
        }
    }

    public void nextPage(List<UserDo> nextData){
        // A null page is treated as empty, which counts as under 15 and so sets isAgain.
        if(nextData==null)
            nextData = new ArrayList<UserDo>();

        // data is replaced by the latest page, so loadMore in loading mode recycles this page.
        data = new ArrayList<UserDo>(nextData);
        for(int i=0;i<nextData.size();i++){
            dataList.add(nextData.get(i));
        }
        if(nextData.size()<15){
            isAgain=true;
        }
    }

    public void receiveMessage(Object msg){
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("MainActivity", "keydown:" + keyCode);
        boolean flag = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Log.d("MainActivity", "按下返回键");
                // Confirming the dialog stops the socket manager before ending the process with
                // System.exit.
                showConfirmDialog(null, getString(R.string.exit_app), null, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //通知服务器下线
                        SocketManager.getInstance().stop();
                        System.exit(0);
                    }
                });
                // Returns true only for back, so the key shows the dialog instead of finishing;
                // other keys return false without calling super.
                flag = true;
                break;
        }
        return flag;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.more:
                // Forcing the load skips the cache check and always starts a refresh runnable.
                load(true);
                break;
            default:
                break;
        }
    }
}
