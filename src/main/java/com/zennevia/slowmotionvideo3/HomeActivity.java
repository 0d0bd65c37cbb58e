/*
 * Runs the main screen: a folding navigation drawer that swaps gallery fragments for all, slowed
 * and faster videos, and an action bar menu for recording, sharing, buying the ad-free upgrade and
 * opening an app wall. onCreate sets up crash reporting, analytics, banner ads, the app wall, the
 * drawer, the FFmpeg binary load and a rating prompt that appears every few launches. The showAds
 * flag comes from the billing pro status through checkIfUserOwnsUpgrade, and every AdsManager call
 * here is gated on it. Billing callbacks and app-wall readiness reach onPrepareOptionsMenu through
 * invalidateOptionsMenu. A double back press exits, showing the app wall first when it has loaded.
 */
package com.zennevia.slowmotionvideo3;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.orsdk.offersrings.appwall.AppWallAdsRequest;
import com.orsdk.offersrings.appwall.AppWallListener;
import com.orsdk.offersrings.main.OffersRingSdk;
import com.ptr.folding.FoldingDrawerLayout;
import com.staticads.lib.BannerPosition;
import com.staticads.lib.StaticAds;
import com.unibilling.lib.EventListener;
import com.unibilling.lib.UniBilling;

import io.fabric.sdk.android.Fabric;

import org.mobilytics.C;
import org.mobilytics.ads.AdsManager;
import org.mobilytics.ads.InitSdksListener;
import org.mobilytics.ads.LoadAdsListener;
import org.mobilytics.ads.PlayAdListener;


public class HomeActivity extends ActionBarActivity {

	/**
	 * Holds the launch count as read by askForReview, before the stored value is incremented.
	 */
	int numTimesAppHasRun;
	boolean hasRatedApp;
	LinearLayout rateUsLayout;
	RatingBar ratingBar;
	SharedPreferences preferences;
	/**
	 * When showAds is set, onActivityResult treats a result with this request code as a chance to
	 * play an ad.
	 */
	public static final int PLAY_VIDEO_INDICATOR = 17;
	
	Activity activity;
	
	private FoldingDrawerLayout drawerLayout;
	/**
	 * Both titles start as the activity title; drawerOpenedTitle is shown while the drawer is
	 * open, and currentTitle holds the selected page title that is restored when it closes.
	 */
	private CharSequence drawerOpenedTitle;
	private CharSequence currentTitle;
	private String[] pageTitles;
	private ListView drawerList;
	private ActionBarDrawerToggle drawerToggle;
	private RelativeLayout drawerView;
	public static GoogleAnalytics analytics;
	public static Tracker tracker;
	
	private OffersRingSdk offersRingSdk;
	
	/**
	 * Registered in onStart and removed in onStop. Both callbacks recompute showAds and rebuild
	 * the menu so the upgrade item matches billing state; a pro status change also turns banner
	 * ads off or on.
	 */
	private final EventListener billingListener = new EventListener() {
		@Override
		public void onProStatusChanged() {
			checkIfUserOwnsUpgrade();
			HomeActivity.this.invalidateOptionsMenu();
			if (UniBilling.isPro()){
				StaticAds.disableAds();
			}
			else{
				StaticAds.enableAds();
			}
		}

		@Override
		public void onProAvailabilityChanged() {
			checkIfUserOwnsUpgrade();
			HomeActivity.this.invalidateOptionsMenu();
		}
	};
	
	/**
	 * Set by the first back press and cleared two seconds later; a second press while it is set
	 * exits.
	 */
	boolean backPressedOnce = false;	
	
	/**
	 * appWallReady controls the More Apps item and the exit path on back. exitAfterAppWall decides
	 * whether closing the wall finishes the activity; only the double back press sets it to true.
	 */
	private boolean appWallReady = false;
	private boolean exitAfterAppWall = false;

	/**
	 * Starts false, but checkIfUserOwnsUpgrade sets it to the inverse of pro status before the ad
	 * setup in onCreate reads it.
	 */
	public boolean showAds = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		
		setContentView(R.layout.activity_drawer);
		StaticAds.onCreateActivity(this);
		StaticAds.placeBanner(this, "MainScreenBottomBanner", BannerPosition.BOTTOM);
		activity = this;
		
		// Starts loading the wall now; its listener later sets appWallReady and refreshes the
		// menu.
		setupAppWall();
		
		// These preferences belong to this activity, so the launch counter and rated flag are not
		// shared with other activities.
		preferences = getPreferences(MODE_PRIVATE);
		
		//Google Analytics
				analytics = GoogleAnalytics.getInstance(this);
				
				//Set the interval in seconds, after which tracking information is uploaded to the server
				analytics.setLocalDispatchPeriod(1800);
				
				tracker = analytics.newTracker("UA-XXXXXXXX-X");
				tracker.enableExceptionReporting(true);
				tracker.enableAdvertisingIdCollection(true);
				tracker.enableAutoActivityTracking(true);
				tracker.setScreenName("Home Activity");
		
		
		//Set Initial Title
		currentTitle = drawerOpenedTitle = getTitle();
		
		// Kept in a field because the rating callbacks and onActivityResult hide this layout again
		// later.
		rateUsLayout = (LinearLayout) findViewById(R.id.rate_us_in_gallery);
		
		//Load page titles from navigation drawer
		pageTitles = getResources().getStringArray(R.array.pages_array);
		
		//Get views of drawer layout
		drawerLayout = (FoldingDrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.left_drawer_list);
		drawerView = (RelativeLayout) findViewById(R.id.left_drawer);
		
		//Set shadow for drawer
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		
		//Set up the adapter for drawer list
		setDrawerListAdapter();
		
		//Set the list's click listener
		drawerList.setOnItemClickListener(new DrawerItemClickListener());
		
		// Together with the drawer toggle, this lets the home icon open and close the drawer;
		// those clicks reach the default branch of onOptionsItemSelected.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		
		//ActionBarDrawerToggle ties together the properties of the Drawer Layout and the ActionBar app icon
		drawerToggle = new ActionBarDrawerToggle(
				this,				// host Activity
				drawerLayout,		// the container for this drawer
				R.drawable.ic_drawer,// icon to show on drawer when it is closed in order to access drawer
				R.string.drawer_open,// show when drawer is showing
				R.string.drawer_close// show when drawer is closed 
				){
			
			//Called when drawer is closed
			public void onDrawerClosed(View view){
				// Restores the page title saved by setTitle and rebuilds the menu.
				getSupportActionBar().setTitle(currentTitle);
				invalidateOptionsMenu();
			}
			
			//Called when drawer is opened
			public void onDrawerOpened(View drawerView){
				getSupportActionBar().setTitle(drawerOpenedTitle);
				invalidateOptionsMenu();
			}
			
			public void onDrawerSlide(View drawerView, float slideOffset){
			}
		};
		
		//Set the drawer toggle as the DrawerListener
		drawerLayout.setDrawerListener(drawerToggle);
		
		// Only a fresh start selects the first gallery; after recreation the fragment manager
		// restores the fragment that was shown before.
		if(savedInstanceState==null){
			//Select Gallery when the app has just started
			selectItem(ALL_VIDEOS);
		}
		
		//Load the binary
		FFmpeg ffmpeg = FFmpeg.getInstance(this);
		try{
			// The load result is ignored because all four callbacks are empty; on an unsupported
			// device only the stack trace is printed.
			ffmpeg.loadBinary(new LoadBinaryResponseHandler(){
				@Override
				public void onStart(){}
				@Override
				public void onFailure(){}
				@Override
				public void onSuccess(){}
				@Override
				public void onFinish(){}
			});
		} catch (FFmpegNotSupportedException e){
			e.printStackTrace();
		}
		
		// Runs after preferences and rateUsLayout are assigned, because askForReview reads both.
		askForReview();

		// showAds must be set here, before the ad branch below reads it.
		checkIfUserOwnsUpgrade();


		if (showAds) {

			C.initialize(this, false);
			C.setPaused(this, false);
			// Initialisation runs in two stages: the first completion starts a second initSdks,
			// and that one's completion preloads ads. Errors at either stage are ignored.
			AdsManager.getInstance().initSdks(this, new InitSdksListener() {
				@Override
				public void onInitResult(int i) {
					AdsManager.getInstance().initSdks(HomeActivity.this, new InitSdksListener() {
						@Override
						public void onInitResult(int i) {
							AdsManager.getInstance().preloadAds(HomeActivity.this);
						}

						@Override
						public void onError(String s) {

						}
					});
				}

				@Override
				public void onError(String s) {

				}
			});
		} else {
			C.setPaused(this, true);
		}

	}

	/**
	 * Called on create, on pause, during drawer setup and from every billing callback, so showAds
	 * is refreshed often.
	 */
	public void checkIfUserOwnsUpgrade(){

		//check if upgrades were purchased and no ads on app if so
		showAds = !UniBilling.isPro();
	}
	
	public void setDrawerListAdapter(){
		// Refreshes showAds as a side effect; the adapter does not use it.
		checkIfUserOwnsUpgrade();
		
		ArrayAdapter<String> adapter;
		
		// Must run after pageTitles is loaded; the list rows are the page titles in array order.
		adapter = new ArrayAdapter<String>(this, R.layout.drawer_list_item, pageTitles);
		
		drawerList.setAdapter(adapter);
		
	}
	
	/**
	 * The stored count defaults to 1 and is raised by one on each call, so successive launches
	 * read 1, 2, 3 and so on. With the mod-3 test, an unrated app shows the prompt on launches 3,
	 * 6, 9 and so on.
	 */
	public void askForReview(){
		
		//Get the number of times the app has run
		
		numTimesAppHasRun = preferences.getInt("num_times_app_has_run", 1);													
		hasRatedApp = preferences.getBoolean("has_rated_app", false);
		
		//Set the next number
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("num_times_app_has_run", numTimesAppHasRun + 1);
		editor.apply();
		if(!hasRatedApp && numTimesAppHasRun%3 == 0){
			final TextView ratingQuestion = (TextView) findViewById(R.id.rating_question);
			rateUsLayout.setVisibility(View.VISIBLE);
			ratingBar = (RatingBar) findViewById(R.id.ratingBar);
			ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
				
				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating,
						boolean fromUser) {							
					// Any rating change marks the app as rated whatever fromUser says, so the
					// prompt does not come back on later launches.
					SharedPreferences.Editor editor = preferences.edit();
					
					//Stop the rating bar from showing up again if there has been at least one
					editor.putBoolean("has_rated_app", true);
					editor.apply();
					
					// Drawable.setTint exists only from Lollipop on, so older devices keep the
					// bar's default colour.
					if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
						HomeActivity.this.ratingBar.getProgressDrawable().setTint(getResources().getColor(R.color.colorPrimary));
					}
					
					ratingQuestion.setText(getResources().getString(R.string.thank_you));
					
					//Open Google Play store
					if(rating>=4){
						// A rating of 4 or 5 opens the store listing, and request code 1017 lets
						// onActivityResult hide the prompt after the user returns. Lower ratings
						// hide it here after 2500 ms.
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse("market://details?id=com.example.videoeditor"));
						startActivityForResult(i, 1017);						
					}
						
					else{
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								rateUsLayout.setVisibility(View.GONE);
							}
						}, 2500);
					}
					
				}
			});
		}
	}
	
	@Override
		public void onResume(){
			super.onResume();
			if (showAds) {
				AdsManager.getInstance().onResume(this);
			}
		}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		StaticAds.onDestroyActivity(this);
		if (showAds) {
			AdsManager.getInstance().onDestroy(this);
		}
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		// Pro status is read again before the pause call, so the ad SDK is not paused once the
		// user has become pro.
		checkIfUserOwnsUpgrade();
		if (showAds) {
			AdsManager.getInstance().onPause(this);
		}
	}
	
	
		
	//Add support for inAppBilling
	@Override
	public void onStart(){
		super.onStart();
		StaticAds.onStartActivity(this);
		if (showAds) {
			AdsManager.getInstance().onStart(this);
		}
		
		// The listener is added before both callbacks are called by hand. This brings showAds,
		// banner ads and the menu in line with current billing state without waiting for an event.
		UniBilling.onStartActivity(this);
		UniBilling.addEventListener(billingListener);
		billingListener.onProStatusChanged();
		billingListener.onProAvailabilityChanged();
	}
	
	
	@Override
	public void onStop(){
		super.onStop();
		StaticAds.onStopActivity(this);
		if (showAds) {
			AdsManager.getInstance().onStop(this);
		}
		
		UniBilling.onStopActivity(this);
		// Pairs with addEventListener in onStart, so the listener is only attached while the
		// activity is started.
		UniBilling.removeEventListener(billingListener);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		getMenuInflater().inflate(R.menu.home_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
		super.onPrepareOptionsMenu(menu);
		// More Apps appears only after the wall has loaded, and Remove Ads only while billing
		// reports the upgrade can be bought. Code that changes either state calls
		// invalidateOptionsMenu to rerun this.
		menu.findItem(R.id.more_apps).setVisible(appWallReady);
		menu.findItem(R.id.buy_no_ads).setVisible(UniBilling.isProAvailable());

		return true;
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		int id = item.getItemId();
		switch (id){
		case R.id.more_apps:
			// Cleared so that closing a wall opened from the menu returns to the app instead of
			// finishing it.
			exitAfterAppWall = false;
			offersRingSdk.showAppWall();
			break;
		case R.id.buy_no_ads:
			UniBilling.purchasePro(this);
			recordButtonPress(BUY_UPGRADE);
			break;
		case R.id.record:
			// Request code 0 gets no special handling in onActivityResult apart from the billing
			// and ad checks.
			startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), 0);
			recordButtonPress(RECORD_NEW_VIDEO);
			break;
		case R.id.share_app:
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.videoeditor");
			startActivity(Intent.createChooser(share, "Share This App"));
			recordButtonPress(SHARE_APP);
			break;
			default:
				// Lets the drawer toggle take home-icon presses before falling back to the
				// superclass.
				if(drawerToggle.onOptionsItemSelected(item)){
					return true;
				}
				return super.onOptionsItemSelected(item);
		}
		
		return true;
	}
	
    /**
     * Loads a 20-ad app wall with fixed styling. Each error clears appWallReady and reloads, up to
     * six reloads; readiness shows the menu item, and closing the wall finishes the activity only
     * when the back-press exit opened it.
     */
    private void setupAppWall(){
		offersRingSdk = new OffersRingSdk("YOUR_OFFERSRING_APP_ID", getApplicationContext());
		offersRingSdk.loadAppWall(this,new AppWallAdsRequest.Builder()
								.setAppWallType(0)
								.setNumberOfAds(20)
								.setMainColor("#455A64")
								.setButtonBackgroundColors("#14DBA9", "#14DBA9")
								.setButtonTextColors("#ffffff", "#ffffff")
								.setBackgroundColor("#ffffff")
								.setAdDividerWidth(2)
								.setMarginWidth(2)
								.setBorderWidth(0)
								.setAdBackgroundColor("#FFFFFF")
								.build(),
								new AppWallListener() {
							private int errorCount = 0;

							@Override
							public void onAppWallReady() {
								appWallReady = true;
								HomeActivity.this.invalidateOptionsMenu();
							}

							@Override
							public void onError(Throwable e) {
								appWallReady = false;
								if (errorCount < 6) {
									errorCount += 1;
									offersRingSdk.reloadAppWall(HomeActivity.this);
								}
							}

							@Override
							public void onAppWallClosed() {
								if (exitAfterAppWall) {
									HomeActivity.this.finish();
								}	
							}

							@Override
							public void onAdClicked(String adId) {
							}

							@Override
							public void onAdDismissed(String adId) {
							}

							@Override
							public void onAdOpened(String adId) {
							}
				});
	}

	
	//Gallery pages in the navigation drawer
	public final int ALL_VIDEOS = 0;
	/**
	 * Positions 0 to 2 serve both as drawer list indices and as GalleryFragment page types;
	 * selectItem treats any position below 3 as a gallery page.
	 */
	public final int SLOWED_VIDEOS = 1;
	public final int FASTER_VIDEOS = 2;
	
	//Record buttons events in a navigation drawer
	public final int RECORD_VIDEO_DRAWER = 3;
	/**
	 * Drawer positions 3 and up are actions rather than pages; selectItem handles 3 and 4.
	 */
	public final int SHARE_APP_DRAWER = 4;
	public final int MORE_APPS_DRAWER = 5; 
	
	//Record menu events
	public final int MORE_APPS = 9;
	/**
	 * Event ids for recordButtonPress. BUY_UPGRADE has the same value, 5, as MORE_APPS_DRAWER, but
	 * the two sets are read by different switches.
	 */
	public final int RECORD_NEW_VIDEO = 8;
	public final int REVIEW_APP = 7;
	public final int SHARE_APP = 6;
	public final int BUY_UPGRADE = 5;
	
	/**
	 * Maps the id to a label and sends a UX click event; an id with no case still sends an event,
	 * with an empty label.
	 */
	public void recordButtonPress(int buttonId){
		String label = "";
		switch(buttonId){
		case MORE_APPS:
			label = "More Apps";
			break;
		case RECORD_NEW_VIDEO:
			label = "Record New Video";
			break;
		case REVIEW_APP:
			label = "Review App";
			break;
		case SHARE_APP:
			label = "Share App";
			break;
		case BUY_UPGRADE:
			label = "Buy 'Remove Ads' Upgrade";
			break;
		}
				tracker.send(new HitBuilders.EventBuilder()
			      .setCategory("UX")
			      .setAction("click")
			      .setLabel(label)
			      .build());
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Billing sees the result first, and only results it does not handle go to the superclass;
		// the checks below run in both cases.
		if (!UniBilling.handleOnActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
		
		//Called when returned from google play store
		if(requestCode==1017){
			// Request code 1017 comes from the rating prompt's store launch; the prompt hides 2500
			// ms after the user returns.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					rateUsLayout.setVisibility(View.GONE);
				}
			}, 2500);				
		}

        if (showAds) {
            if (requestCode == PLAY_VIDEO_INDICATOR) {
                // Plays the mediated ad if one is ready, otherwise shows the static interstitial;
                // the ad callbacks are empty.
                if (AdsManager.getInstance().isAdReady()) {
                    AdsManager.getInstance().playAd(new PlayAdListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onAdComplete() {

                        }

                        @Override
                        public void onAdClose() {

                        }

                        @Override
                        public void onAdClick() {

                        }

                        @Override
                        public void onAdError(String s) {

                        }
                    });
                } else {
                    StaticAds.showInterstitial("Interstitial");
                }
            }
            // Whenever ads are on, any activity result starts a new ad load if none is ready.
            if (!AdsManager.getInstance().isAdReady()) {
                AdsManager.getInstance().loadAds(this, new LoadAdsListener() {
                    @Override
                    public void onLoadResult(int i) {

                    }

                    @Override
                    public void onAdRequestResult(int i, String s) {

                    }

                    @Override
                    public void onError(String s) {

                    }
                });
            }
        }
		
	}

	@Override
	public void onRequestPermissionsResult(int code, @NonNull String[] permissions, @NonNull int[] grants) {
		// Billing gets the permission result first, in the same way as in onActivityResult.
		if (!UniBilling.handleOnRequestPermissionsResult(code, permissions, grants)) {
			super.onRequestPermissionsResult(code, permissions, grants);
		}
	}

	//Item click listener
	private class DrawerItemClickListener implements ListView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The clicked list position is passed straight to selectItem, where it is matched
			// against the page and action constants.
			selectItem(position);
			
		}				
	}
	
	//Swaps fragments in the main content view
	private void selectItem(int position){
		//Create a new fragment and specify the Gallery to show based on position
		GalleryFragment fragment = null;
		
		// Positions 0 to 2 build a gallery fragment. Positions 3 and 4 launch video capture or the
		// share chooser without changing the page. For any other position only the drawer closes.
		switch(position){
		case ALL_VIDEOS:
			fragment = GalleryFragment.newInstance(true, ALL_VIDEOS);
			break;
		case SLOWED_VIDEOS:
			fragment = GalleryFragment.newInstance(true, SLOWED_VIDEOS);
			break;
		case FASTER_VIDEOS:
			fragment = GalleryFragment.newInstance(true, FASTER_VIDEOS);
			break;
		case RECORD_VIDEO_DRAWER:// Record a new video
			startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), 0);
			recordButtonPress(RECORD_NEW_VIDEO);
			break;
		case SHARE_APP_DRAWER:
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.videoeditor");
			startActivity(Intent.createChooser(share, "Share This App"));
			recordButtonPress(SHARE_APP);
			break;
		}
		//Insert the fragment by replacing any existing fragment
		if(position<3){
			// The position<3 guard is needed because fragment stays null for the action positions;
			// replace swaps out whatever gallery was shown.
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
			
			//Highlight the selected item and set the title
			drawerList.setItemChecked(position, true);
			// Goes through the overridden setTitle, which saves currentTitle so the title can be
			// restored when the drawer closes.
			setTitle(pageTitles[position]);
		}
		
		//Close the drawer
		drawerLayout.closeDrawer(drawerView);
		
	}
	
	@Override
	public void setTitle(CharSequence title){
		// Stored so that onDrawerClosed can bring back this title after the drawer title was
		// shown.
		currentTitle = title;
		getSupportActionBar().setTitle(currentTitle);
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState){
		super.onPostCreate(savedInstanceState);
		//Sync the toggle state whenever onPostCreate is called
		drawerToggle.syncState();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		// The toggle needs configuration changes passed on so its indicator stays in sync.
		drawerToggle.onConfigurationChanged(newConfig);
		Log.d("ON CONFIGURATION", "CHANGED");
	}
	
	public void openOrCloseDrawer(){
		drawerLayout.openDrawer(GravityCompat.START);
	}
	
	@Override
	public void onBackPressed() {
		// An open drawer takes the back press and only closes.
		if(drawerLayout.isDrawerOpen(GravityCompat.START)){
			drawerLayout.closeDrawer(drawerView);
			return;
		}
		
		// A second press within the two seconds shows the app wall if it has loaded and finishes
		// when the wall closes; otherwise it finishes directly.
		if(backPressedOnce){
			if(appWallReady){
				exitAfterAppWall = true;
				offersRingSdk.showAppWall();
			} else {
				finish();
			}
			return;
		}
		
		backPressedOnce = true;
		Toast.makeText(HomeActivity.this, "Press back again to exit.", Toast.LENGTH_SHORT).show();
		
		// 2 * 1000 ms gives a two-second window for the second press.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				backPressedOnce = false;
			}	
		}, 2 * 1000);
	}
}
