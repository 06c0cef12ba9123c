package com.lorletia.iflashbuy.boss.activity;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.adapter.product.PopularizeProductAdapter;
import com.lorletia.iflashbuy.boss.entity.teamlist.TeamListGsonResult;
import com.lorletia.iflashbuy.boss.entity.teamlist.TeamListItem;
import com.lorletia.iflashbuy.boss.nav.TeamNavigator;
import com.lorletia.iflashbuy.boss.team.TeamUrls;
import com.lorletia.iflashbuy.chat.util.ChatNavigator;
import com.lorletia.iflashbuy.chat.dao.impl.ChatMessageImpl;
import com.lorletia.iflashbuy.entity.product.ProductGsonResult;
import com.lorletia.iflashbuy.entity.product.ProductItem;
import com.lorletia.iflashbuy.net.HttpTask;
import com.lorletia.iflashbuy.net.NetworkUtils;
import com.lorletia.iflashbuy.net.RequestCallback;
import com.lorletia.iflashbuy.request.RequestData;
import com.lorletia.iflashbuy.request.RequestJsonBuilder;
import com.lorletia.iflashbuy.utils.DialogUtils;
import com.lorletia.iflashbuy.utils.Navigator;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.iflashbuy.utils.UserSession;
import com.lorletia.iflashbuy.utils.image.ImageOptions;
import com.lorletia.iflashbuy.constants.AppConfig;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.iflashbuy.widget.SGListView;
import com.lorletia.iflashbuy.widget.lib.PullToRefreshBase;
import com.lorletia.iflashbuy.widget.lib.PullToRefreshScrollView;
import com.lorletia.module.flashbuy.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 团队明细
 *
 */
public class MyTeamActivity extends BaseActivity {
    /**
     * Loads the user's team with "getMyTeam", then pages through "getNewPopularize" products. Both
     * requests share requestParams and httpTask, so each load resets the method before sending.
     */
    private PullToRefreshScrollView refreshView;
    private ScrollView scrollView;
    private SGListView listView;
    
    private TextView tradeCountView;
    private TextView saleCountView;
    private TextView emptyView;
    private TextView nameView;
    private TextView schoolView;
    private TextView gradeView;
    private TextView rankingView;
    private TextView unreadView;
    
    private Button myFeatButton;
    private Button teamFeatButton;
    private Button zoneButton;
    private Button checkButton;
    private Button hotButton;
    private ImageButton msgButton;
    
    private SGImageView logoView;
    
    private View divider;
    
    private ArrayList<ProductItem> products = new ArrayList<ProductItem>();
    private PopularizeProductAdapter adapter = null;
    
    private TeamListItem team = null;
    
    private RequestData requestParams = null;
    private JSONObject requestJson = null;
    private HttpTask httpTask = null;
    
    private int page = 1;
    private boolean needRefresh = false;
    
    private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
        
        @Override
        public void onRefresh() {
            if(NetworkUtils.checkNetwork(MyTeamActivity.this, true)) {
                loadProducts();
            } else {
                refreshView.onRefreshComplete();
            }
        }
    };
    
    @Override
    public View initContentView() {
        return LayoutInflater.from(this).inflate(R.layout.boss_activity_myteam, null, false);
    }

    @Override
    public void handlerCreate() {
        // Views and request params must exist before loadTeam runs, because its callback writes to
        // both.
        initViews();
        initRequest();
        
        showProgress();
        loadTeam();
    }
    
    /**
     * 初始化视图
     */
    private void initViews() {
        setTitle(R.string.boss_myteam_title);
        
        refreshView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        refreshView.setOnRefreshListener(refreshListener);
        scrollView = refreshView.getRefreshableView();
        View layt = LayoutInflater.from(this).inflate(R.layout.boss_layt_myteam, null);
        scrollView.addView(layt);
        
        emptyView = (TextView) findViewById(R.id.txt_null);
        listView = (SGListView) findViewById(R.id.lvw_products);
        listView.setFocusable(false);
        
        logoView = (SGImageView) findViewById(R.id.imgv_logo);
        logoView.setOnClickListener(this);
        nameView = (TextView) findViewById(R.id.txt_name);
        gradeView = (TextView) findViewById(R.id.txt_grade);
        schoolView = (TextView) findViewById(R.id.txt_school);
        
        rankingView = (TextView) findViewById(R.id.txt_ranking);
        tradeCountView = (TextView) findViewById(R.id.txt_tradeCount);
        saleCountView = (TextView) findViewById(R.id.txt_saleCount);
        
        myFeatButton = (Button) findViewById(R.id.btn_myfeat);
        teamFeatButton = (Button) findViewById(R.id.btn_teamfeat);
        zoneButton = (Button) findViewById(R.id.btn_pupul_zone);
        checkButton = (Button) findViewById(R.id.btn_myteam_check);
        hotButton = (Button) findViewById(R.id.btn_mytem_hot);
        
        myFeatButton.setOnClickListener(this);
        teamFeatButton.setOnClickListener(this);
        zoneButton.setOnClickListener(this);
        checkButton.setOnClickListener(this);
        hotButton.setOnClickListener(this);;
        
        msgButton = (ImageButton) findViewById(R.id.imgbtn_msg);
        msgButton.setOnClickListener(this);
        unreadView = (TextView) findViewById(R.id.txt_unread);
        
        divider = findViewById(R.id.view_line);
    }
    
    /**
     * 初始化请求参数
     */
    private void initRequest() {
        requestParams = new RequestData();
        requestParams.setMethod("getMyTeam");
        
        httpTask = new HttpTask();
    }
    
    /**
     * 显示战队信息
     * 
     * @param team 战队内容
     */
    private void showTeam(TeamListItem team) {
        System.err.println("refresh data");
        // Clicks are ignored until this assignment, because customOnClick returns while team is
        // null.
        this.team = team;
        
        nameView.setText(team.getName());
        schoolView.setText(team.getSchool());
        saleCountView.setText("￥" + team.getSaleCount());
        tradeCountView.setText(team.getTradeCount());
        
        // An empty ranking or "0" shows "--" in place of a rank.
        if (!TextUtils.isEmpty(team.getRanking()) && !team.getRanking().equals("0")) {
            rankingView.setText(Html.fromHtml("排<font color='red'>" + team.getRanking()
                    + "</font>名"));
        } else {
            rankingView.setText(Html.fromHtml("排<font color='red'>--</font>名"));
        }
        
        // The member-check button appears only when the team has a member URL to open.
        if(!TextUtils.isEmpty(team.getMemberUrl())) {
            checkButton.setVisibility(View.VISIBLE);
        } else {
            checkButton.setVisibility(View.GONE);
        }
        
        if(!TextUtils.isEmpty(team.getGrade())) {
            gradeView.setVisibility(View.VISIBLE);
            gradeView.setText(team.getGrade());
        } else {
            gradeView.setVisibility(View.GONE);
        }
        
        // The hot-list button shows only for tag "2".
        if(!TextUtils.isEmpty(team.getTag()) && "2".equals(team.getTag())) {
            hotButton.setVisibility(View.VISIBLE);
        } else {
            hotButton.setVisibility(View.GONE);
        }
        
        // The message entry needs a team id, because the chat key "boss_team_" + id is built from
        // it. The same key is used when opening the chat.
        if(!TextUtils.isEmpty(team.getId())) {
            divider.setVisibility(View.VISIBLE);
            
            msgButton.setVisibility(View.VISIBLE);
            
            // Counts unread messages for this user in the team's chat from the local store.
            int unread = ChatMessageImpl.getInstance(this).getUnreadMessages(UserSession.getUserId(this),"boss_team_" + team.getId(),"3").size();
            
            if(unread > 0) {
                unreadView.setVisibility(View.VISIBLE);
                unreadView.setText(String.valueOf(unread));
            }
        }
        
        logoView.LoadImage(team.getImage(), ImageOptions.getLoadingOptions(), ImageOptions.getDisplayOptions());
        
        // The adapter is rebuilt on every team load but bound to the same products list, so
        // products loaded earlier stay listed.
        adapter = new PopularizeProductAdapter(this, getString(R.string.boss_myteam_popul_new));
        adapter.bindData(products);
        listView.setAdapter(adapter);
        
        // Products load only on the first team display. When a return reloads the team
        // (needRefresh true), the product list is left as it is.
        if(!needRefresh) {
            loadProducts();
        }
    }
    
    /**
     * 添加新的商品列表
     * 
     * @param items 商品列表
     */
    private void appendProducts(List<ProductItem> items) {
        products.addAll(items);
        
        adapter.bindData(products);
        adapter.notifyDataSetChanged();
    }
    
    /**
     * 加载所属的战队信息
     */
    private void loadTeam() {
        // The method is reset because loadProducts overwrites it with "getNewPopularize".
        requestParams.setMethod("getMyTeam");
        
        requestJson = RequestJsonBuilder.buildCommonParams(this, requestParams);
        httpTask.setJsonParams(requestJson);
        httpTask.send(new RequestCallback() {
            
            @Override
            public void timeOut(Object notify) {
                // A timeout only dismisses progress and toasts; the page stays open.
                showErrorRes(R.string.msg_network_error);
            }
            
            @Override
            public void fail(String error) {
                // A server failure shows an alert, and the page exits through it.
                dismissProgress();
                DialogUtils.showMessageAlertAndExit(MyTeamActivity.this, R.string.app_name, error);
            }
            
            @Override
            public void callBackJson(String data) {
                try {
                    TeamListGsonResult result = new Gson().fromJson(data, TeamListGsonResult.class);
                    if(result != null && result.getPage() != null && result.getPage().getDatas() != null) {
                        List<TeamListItem> items = result.getPage().getDatas().getItems();
                        if(items != null && items.size() > 0) {
                            showTeam(items.get(0));
                            // The return skips the code below, which is reached only when no team
                            // row was parsed.
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A missing team, an empty list or a parse exception all land here: the toast is
                // shown, then the page closes.
                showErrorRes(R.string.boss_team_remove);
                finish();
            }
        });
    }
    
    /**
     * 关闭进度并提示错误
     * 
     * @param resid 提示文字资源ID
     */
    private void showErrorRes(int resid) {
        dismissProgress();
        ToastUtils.showToast(this, resid);
    }
   
    /**
     * 加载商品列表
     */
    private void loadProducts() {
        // The page number is shared with nothing else, but the method must be set again since
        // loadTeam may have changed it.
        requestParams.setMethod("getNewPopularize");
        requestParams.setPage(page);
        
        requestJson = RequestJsonBuilder.buildListParams(this, requestParams);
        httpTask.setJsonParams(requestJson);
        httpTask.send(new RequestCallback() {
            
            @Override
            public void timeOut(Object notify) {
                showLoadResult("");
            }
            
            @Override
            public void fail(String error) {
                showLoadResult(error);
            }
            
            @Override
            public void callBackJson(String data) {
                try {
                    ProductGsonResult result = new Gson().fromJson(data, ProductGsonResult.class);
                    if(result != null && result.getPage() != null && result.getPage().getDatas() !=null) {
                        List<ProductItem> items = result.getPage().getDatas().getItems();
                        if(items != null && items.size() > 0) {
                            // page advances only on a non-empty page, so an empty page is asked
                            // for again on the next refresh.
                            page++;
                            appendProducts(items);
                        } else {
                            if(products.size() > 0) {
                                ToastUtils.showToast(MyTeamActivity.this, R.string.data_null); 
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showLoadResult("数据解析失败");
                    return;
                }
                
                // Runs after every other parse outcome, so progress and the refresh indicator
                // always end.
                showLoadResult("");
            }
        });
    }
    
    /**
     * 显示加载结果
     * 
     * @param error 错误信息
     */
    private void showLoadResult(String error) {
        dismissProgress();
        refreshView.onRefreshComplete();
        
        // With products shown, an error goes to a toast. With none, it replaces the empty view's
        // text.
        if(products.size() > 0) {
            if(!TextUtils.isEmpty(error)) {
                ToastUtils.showText(this, error);
            }
            
            emptyView.setVisibility(View.GONE);
        } else {
            if(!TextUtils.isEmpty(error)) {
                emptyView.setText(error);
            }
            
            emptyView.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // onResume also runs on first start, when needRefresh is still false, so the team is not
        // loaded twice.
        if(needRefresh) {
            loadTeam();
        }
    }

    @Override
    protected void customOnClick(View v) {
        // Nothing responds until a team has loaded, because every case reads team.
        if(team == null) {
            return;
        }
        
        switch (v.getId()) {
            case R.id.imgv_logo:
                // Logo, hot list, my feat, team feat and zone set needRefresh so the team reloads
                // on return. Chat and member list clear it.
                needRefresh = true;

                // The page URL is the server URL followed by the team info path built from the team
                // id and status.
                Navigator.openWebPage(this, AppConfig.getServerUrl()
                        + TeamUrls.getTeamInfoUrl(team.getId(), team.getStatus()));
                break;
                
            case R.id.imgbtn_msg:
                needRefresh = false;
                
                ChatNavigator.openChat(this, "boss_team_" + team.getId(), team.getName(), team.getImage());
                break;
                
            case R.id.btn_myteam_check:
                needRefresh = false;
                
                Navigator.openLink(this, team.getMemberUrl());
                break;
                
            case R.id.btn_mytem_hot:
                needRefresh = true;
                
                TeamNavigator.openTeamHotList(this);
                break;
                
            case R.id.btn_myfeat:
                needRefresh = true;
                
                TeamNavigator.openMyFeat(this, team.getId());
                break;
                
            case R.id.btn_teamfeat:
                needRefresh = true;
                
                TeamNavigator.openTeamFeat(this, team.getId());
                break;
                
            case R.id.btn_pupul_zone:
                needRefresh = true;
                
                Navigator.openPopularizeZone(this);
                break;
        }
    }
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 10014:
                // For this request code, RESULT_OK is passed up to this page's own caller and the
                // page closes. Other codes and results are ignored.
                if(resultCode == RESULT_OK) {
                    try {
                        setResult(RESULT_OK);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
}
