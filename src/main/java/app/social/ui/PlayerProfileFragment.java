/*
 * Builds and drives a player profile screen: the own name, balance and avatar, lists of owned
 * achievements and of friends, a shop of up to eight billing offers, and overlay panels that fade
 * in and out. onCreateView binds every view and then calls forceRefresh. forceRefresh reads player
 * info, achievements and friend data from shared singletons; where data is missing it requests it,
 * and each success callback rebuilds the matching views. Static update counters are shared by all
 * instances, and each instance compares them with its own last* copies in onResume to catch up on
 * refreshes it missed. shownOverlays and overlayAnimators record overlay state, and screenOverlay
 * is hidden once both are empty. BillingManager callbacks decide which shop panel setPanelState
 * shows.
 */
package app.social.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingResult;

import com.bumptech.glide.Glide;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import analytics.Analytics;

import billing.BillingManager;

import app.dialogs.ConfirmDialog;
import app.dialogs.MessageDialog;

import eu.zenlavio.androidlib.AppContext;
import eu.zenlavio.androidlib.DrawableIds;
import eu.zenlavio.androidlib.ErrorCallback;
import eu.zenlavio.androidlib.FullScreenActivity;
import eu.zenlavio.androidlib.GameInfo;
import eu.zenlavio.androidlib.GameResources;
import eu.zenlavio.androidlib.GanymedeActivity;
import eu.zenlavio.androidlib.LayoutIds;
import eu.zenlavio.androidlib.MessageQueueHandler;
import eu.zenlavio.androidlib.NetLibBase;
import eu.zenlavio.androidlib.PhotoManager;
import eu.zenlavio.androidlib.RequestCallback;
import eu.zenlavio.androidlib.ResourceIds;
import eu.zenlavio.androidlib.ScreenLayout;
import eu.zenlavio.androidlib.TextFormat;
import eu.zenlavio.androidlib.UserSession;
import eu.zenlavio.androidlib.views.GDButton;
import eu.zenlavio.androidlib.views.GDImageButton;
import eu.zenlavio.androidlib.views.GDImageView;
import eu.zenlavio.androidlib.views.ScreenOverlay;

import listeners.ConfirmListener;

import app.billing.Offer;

import ganymede.achievements.AchievementsLoader;
import ganymede.achievements.AchievementsLoader.Achievement;
import ganymede.achievements.PlayerAchievements;
import ganymede.achievements.PlayerAchievements.PlayerAchievementsLoader;
import ganymede.achievements.PlayerInfoManager;
import ganymede.achievements.PlayerInfoManager.PlayerInfo;

import sound.SoundEffects;

import utils.FileUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Abstract base for the profile screen. Subclasses supply the footer, selection, bonus notice,
 * detail views, player binding and layout state through the abstract hooks. The fragment registers
 * itself as a billing listener and an insets listener only while its view exists.
 */
public abstract class PlayerProfileFragment extends Fragment
		implements BillingManager.BillingListener, FullScreenActivity.InsetsListener

{
	private static final Logger logger=Logger.getLogger(PlayerProfileFragment.class.getSimpleName());
	/**
	 * A non-silent refresh of any instance increments these static counters. onResume compares
	 * each one with the instance's own last* copy to decide which sections to reload.
	 */
	private static int playerInfoUpdates=0;
	private static int achievementUpdates=0;
	private static int friendUpdates=0;

	/**
	 * Static bonus state shared by all instances. It is set through setBonusPercent and
	 * setBonusActive and read by updateRowStyles and updateBonusText, so a change shows only at
	 * their next call.
	 */
	protected static int bonusPercent=0;
	protected static boolean bonusActive=false;
	
	/**
	 * Set in onCreateView from playerNameText's text size, passed through AppContext.pxToDp.
	 */
	private float titleTextSize;
	
	/**
	 * Overlay views currently counted as shown, in the order their show animation started. The
	 * list is also the lock held while showOverlay, collapsePanels and the screenOverlay click
	 * iterate over it.
	 */
	private final LinkedList shownOverlays=new LinkedList();
	/**
	 * Maps an overlay view to the AnimatorSet last started for it. The entry is put in that set's
	 * start callback and removed in its end callback.
	 */
	private final HashMap overlayAnimators=new HashMap();
	
	/**
	 * Set only in onResume, so getCurrentInstance returns the most recently resumed instance.
	 */
	private static PlayerProfileFragment currentInstance;
	
	/**
	 * Ids that already have rows in the friend lists and the achievement lists. They are cleared
	 * together with those lists when the lists are rebuilt, and addAchievementRow uses its list to
	 * skip duplicates.
	 */
	private final ArrayList friendIds=new ArrayList();
	private final ArrayList achievementIds=new ArrayList();
	
	/**
	 * This instance's copies of the static update counters, as of its last catch-up in onResume.
	 * Each starts at 0, so the first onResume after a non-silent forceRefresh reloads every
	 * section once.
	 */
	private int lastPlayerInfoUpdates=0;
	private int lastAchievementUpdates=0;
	private int lastFriendUpdates=0;
	
	/**
	 * Shared by all instances. filterAchievements removes from a player's achievement list every
	 * id that is absent from this array.
	 */
	protected static int[] ownedAchievementIds;
	
	protected ViewGroup rootView=null;
	
	private TextView nameTextTop=null;
	private TextView nameTextBottom=null;
	private TextView playerNameText=null;
	
	private TextView achievementTitleText=null;
	private TextView achievementDescText=null;
	
	private TextView achievementCountTop=null;
	private TextView achievementCountBottom=null;
		
	private TextView friendCountTop=null;
	private TextView friendCountBottom=null;
	
	private ImageView avatarImage=null;
	private ImageView avatarFrame=null;
	private ViewGroup avatarContainer=null;
	private ImageView achievementImage=null;
	
	private ScreenOverlay screenOverlay=null;
	private ViewGroup playerPanel=null;
	private ViewGroup playerBackPanel=null;
	private ViewGroup bonusPanel=null;
	
	private ViewGroup achievementPanel=null;
	private ViewGroup achievementList=null;
	private ViewGroup achievementListAlt=null;
	
	private ViewGroup friendList=null;
	
	private ViewGroup achievementDetailPanel=null;
	private ViewGroup friendDetailPanel=null;
	private ViewGroup friendListAlt=null;
	protected ViewGroup statsPanel=null;
	protected ViewGroup contentPanel=null;
	
	private RelativeLayout overlayLayout=null;
	protected ViewGroup toolbarPanel=null;
	
	private ImageView friendAvatar=null;
	
	private ImageView friendDetailImage=null;
	private Button achievementCloseButton=null;
	
	private TextView friendNameText=null;
	private Button friendCloseButton=null;
	private Button friendRemoveButton=null;
	private Button inviteButton=null;
	
	private GDImageButton friendsButton=null;
	private GDImageButton settingsButton=null;
	private GDImageButton backButton=null;
	
	private ViewGroup playerInfoPanel=null;
	private ViewGroup friendInfoPanel=null;
	
	private ImageView pingIcon=null;
	private ProgressBar loadingBar=null;
	private ViewGroup emptyPanel=null;
	
	/**
	 * The eight offer rows, indexed 0 to 7 in the same order as their id arrays. The loop in
	 * onCreateView pairs rowButtons with rowButtonIds and rowBonuses with rowBonusIds, even though
	 * those arrays are declared next to the other field.
	 */
	private final View[] rowViews=new View[8];
	private final int[] rowViewIds=new int[]
	{
			ResourceIds.offer_row_1,
			ResourceIds.offer_row_2,
			ResourceIds.offer_row_3,
			ResourceIds.offer_row_4,
			ResourceIds.offer_row_5,
			ResourceIds.offer_row_6,
			ResourceIds.offer_row_7,
			ResourceIds.offer_row_8
	};
	
	private final TextView[] rowTitles=new TextView[8];
	private final int[] rowTitleIds=new int[]
	{
			ResourceIds.offer_amount_1,
			ResourceIds.offer_amount_2,
			ResourceIds.offer_amount_3,
			ResourceIds.offer_amount_4,
			ResourceIds.offer_amount_5,
			ResourceIds.offer_amount_6,
			ResourceIds.offer_amount_7,
			ResourceIds.offer_amount_8
	};

	private final TextView[] rowSubtitles=new TextView[8];
	private final int[] rowSubtitleIds=new int[] 
	{
			ResourceIds.offer_price_1,
			ResourceIds.offer_price_2,
			ResourceIds.offer_price_3,
			ResourceIds.offer_price_4,
			ResourceIds.offer_price_5,
			ResourceIds.offer_price_6,
			ResourceIds.offer_price_7,
			ResourceIds.offer_price_8
	};
	
	private final GDButton[] rowButtons=new GDButton[8];
	private final int[] rowBonusIds=new int[]
	{
			ResourceIds.offer_bonus_1,
			ResourceIds.offer_bonus_2,
			ResourceIds.offer_bonus_3,
			ResourceIds.offer_bonus_4,
			ResourceIds.offer_bonus_5,
			ResourceIds.offer_bonus_6,
			ResourceIds.offer_bonus_7,
			ResourceIds.offer_bonus_8
	};
	
	private final TextView[] rowBonuses=new TextView[8];
	private final int[] rowButtonIds=new int[]
	{
			ResourceIds.offer_button_1,
			ResourceIds.offer_button_2,
			ResourceIds.offer_button_3,
			ResourceIds.offer_button_4,
			ResourceIds.offer_button_5,
			ResourceIds.offer_button_6,
			ResourceIds.offer_button_7,
			ResourceIds.offer_button_8
	};
	
	private ProgressBar spinner=null;
	private ViewGroup contentGroup=null;
	
	private TextView messageText=null;
	private GDButton supportButton=null;
	private ImageView bonusIcon=null;
	private TextView bonusTextTop=null;
	private TextView bonusTextBottom=null;
	
	private ViewGroup loadingPanelA=null;
	private ViewGroup loadingPanelB=null;
	private ImageView loadingIcon=null;
	
	private final Handler handler=new Handler();
	
	/**
	 * Decoded once in onCreateView. Each Glide load wraps them in a new BitmapDrawable to use as
	 * the placeholder image.
	 */
	private Bitmap friendPlaceholder=null;
	private Bitmap achievementPlaceholder=null;
	
	/**
	 * -1 means no friend detail is open. The close and remove actions reset it to -1, and
	 * hasOpenPanels and clickFirstAction test it.
	 */
	protected int selectedFriendId=-1;
	private int selectedAchievementId=-1;
	/**
	 * The rank last passed to setPendingSelection. While it is -1, no rank counts as the next
	 * selection.
	 */
	private int pendingSelection=-1;
	
	/**
	 * Starts true. collapsePanels sets it false and expandPanels sets it true; togglePanel and the
	 * show methods read it.
	 */
	private boolean panelsExpanded=true;
	
	/**
	 * Background per offer row index: row 4 uses the highlighted drawable and row 7 uses the
	 * "last" drawable. bonusRowBackgrounds below follows the same pattern, and updateRowStyles
	 * picks between the two arrays by index.
	 */
	private final int[] normalRowBackgrounds=new int[]
	{
			DrawableIds.offer_button,
			DrawableIds.offer_button,
			DrawableIds.offer_button,
			DrawableIds.offer_button,
			DrawableIds.offer_button_highlighted,
			DrawableIds.offer_button,
			DrawableIds.offer_button,
			DrawableIds.offer_button_last
	};
	
	private final int[] bonusRowBackgrounds=new int[]
	{
			DrawableIds.offer_button_bonus,
			DrawableIds.offer_button_bonus,
			DrawableIds.offer_button_bonus,
			DrawableIds.offer_button_bonus,
			DrawableIds.offer_button_bonus_highlighted,
			DrawableIds.offer_button_bonus,
			DrawableIds.offer_button_bonus,
			DrawableIds.offer_button_bonus_last
	};
	
	/**
	 * initLayoutState is abstract and runs from this constructor, so it executes before a
	 * subclass's field initializers and before any view is inflated.
	 */
	public PlayerProfileFragment()
	{
		initLayoutState();
	}
	
	/**
	 * onConnected and onDisconnected re-evaluate the shop panel straight away on the thread that
	 * calls them. onSkuDetailsLoaded instead posts the update to the UI thread, which needs the
	 * fragment to be attached because getActivity() is dereferenced.
	 */
	@Override
	public void onConnected()
	{
		updateBillingState();
	}
	
	@Override
	public void onSkuDetailsLoaded()
	{
		getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				updateBillingState();
			}
		});
	}
	
	@Override
	public void onDisconnected()
	{
		updateBillingState();
	}
	
	/**
	 * Reapplies the system inset paddings to content_layout whenever FullScreenActivity reports a
	 * change.
	 */
	@Override
	public void onInsetsChanged()
	{
		applyInsets();
	}

	/**
	 * For each acknowledged SKU string, this records a successful acknowledgement together with
	 * the billing response code, then passes the SKU details from BillingManager to the analytics
	 * tracker. The failure path below only records the acknowledgement.
	 */
	@Override
	public void onAcknowledgeSuccess(List skuList,BillingResult billingResult)
	{
		for(int i=0;i<skuList.size();i++)
		{
			String sku=(String)skuList.get(i);
			
			Analytics.trackPurchaseAck(sku,true,billingResult.getResponseCode());
			Analytics.getTracker().trackSkuAvailable(BillingManager.INSTANCE.getSku(sku));
		}
	}

	@Override
	public void onAcknowledgeFailure(List skuList,BillingResult billingResult)
	{
		for(int i=0;i<skuList.size();i++)
		{
			String sku=(String)skuList.get(i);
			
			Analytics.trackPurchaseAck(sku,false,billingResult.getResponseCode());
		}
	}
	
	protected abstract void updateFooter();
	protected abstract void refreshSelection();
	protected abstract void updateBonusDisplay();

	protected abstract void initLayoutState();
	
	/**
	 * Writes the formatted balance into playerNameText. It returns early when the formatted text
	 * is empty or equal to what is already shown, so an unchanged balance neither resets the view
	 * nor calls updateStatusPanel again. The first real value hides loadingBar and reveals the
	 * text.
	 */
	private void updateBalance()
	{
		String balance=TextFormat.formatBalance(AppContext.getSettings().getBalance());
		
		if(balance.equals("")) return;
		if(balance.equals(playerNameText.getText().toString())) return;
		
		playerNameText.setText(balance);
		
		if(loadingBar.getVisibility()!=View.GONE) loadingBar.setVisibility(View.GONE);
		if(playerNameText.getVisibility()!=View.VISIBLE) playerNameText.setVisibility(View.VISIBLE);
		// fadeIn starts only while ViewHelper.getAlpha returns 0.0f for the view. onCreateView passes
		// 0.0f to ViewHelper.setAlpha for each of these views.
		if(ViewHelper.getAlpha(playerNameText)==0.0f) fadeIn(playerNameText);
		
		updateStatusPanel();
	}
	
	/**
	 * The same formatted name goes to the top and bottom labels. Each label fades in only on its
	 * first fill, while its alpha is still 0.
	 */
	private void updateTitles()
	{
		String name=TextFormat.formatName(AppContext.getSettings().getName());
		
		nameTextTop.setText(name);
		
		if(ViewHelper.getAlpha(nameTextTop)==0.0f) fadeIn(nameTextTop);
		
		nameTextBottom.setText(name);
		
		if(ViewHelper.getAlpha(nameTextBottom)==0.0f) fadeIn(nameTextBottom);
	}
	
	/**
	 * Loads one URL into both the own avatar and friendAvatar, circle-cropped, with
	 * avatar_placeholder shown while loading.
	 */
	private void loadAvatar(String url)
	{
		Glide.with(this).load(url).placeholder(DrawableIds.avatar_placeholder).circleCrop().into(avatarImage);
		Glide.with(this).load(url).placeholder(DrawableIds.avatar_placeholder).circleCrop().into(friendAvatar);
	}
	
	protected abstract void updateStatusPanel();
	
	/**
	 * Starts from a fresh PlayerInfo. If the manager caches an entry for the own user id, that
	 * cached object is used instead, and the session fields overwrite it in place. The rank is
	 * stored and passed to setPendingSelection in one expression before the object is bound to
	 * playerInfoPanel.
	 */
	private void updatePlayerInfo()
	{
		PlayerInfo playerInfo=PlayerInfoManager.getInstance().new PlayerInfo();
		
		UserSession userSession=AppContext.getSettings();
		
		// Without a session there is nothing to bind, so no field is touched.
		if(userSession==null) return;
		if(PlayerInfoManager.getInstance().getPlayer(userSession.getUserId())!=null) playerInfo=PlayerInfoManager.getInstance().getPlayer(userSession.getUserId());
		
		playerInfo.credits=userSession.getCreditAmount();
		playerInfo.joinTime=userSession.getJoinTime();
		playerInfo.leaveTime=userSession.getLeaveTime();
		playerInfo.seatIndex=userSession.getSeatIndex();

		setPendingSelection(playerInfo.rank=userSession.getRank());

		bindPlayerInfo(playerInfo,playerInfoPanel,true);
	}
	
	/**
	 * Wired to backButton: each click flips between collapsed and expanded panels.
	 */
	private void togglePanel()
	{
		if(panelsExpanded) collapsePanels();
		else expandPanels();
	}
	
	protected abstract void onSettingsClicked();
	
	protected abstract void initFriendDetailsView(LayoutInflater inflater,View rootView);
	
	protected abstract void initPlayerView(LayoutInflater inflater,View rootView);
	
	protected abstract void initUserDetailsView(LayoutInflater inflater,View rootView);
	
	protected abstract void onInviteFriend(int userId);
	
	protected abstract void showBonusNotice();
	
	/**
	 * State 1 shows only the spinner, 2 only contentGroup, 3 only emptyPanel, and any other value
	 * hides all three. updateBillingState passes 1 while billing support is unknown and 3 after
	 * rows are filled; showEmptyMessage passes 2.
	 */
	private void setPanelState(int state)
	{
		int emptyPanelState=View.GONE;
		int contentState=View.GONE;
		int spinnerState=View.GONE;
		
		switch(state)
		{
			case 1:
			{
				spinnerState=View.VISIBLE;
				break;
			}
			
			case 2:
			{
				contentState=View.VISIBLE;
				break;
			}
			
			case 3:
			{
				emptyPanelState=View.VISIBLE;
				break;
			}
			
			default:
			{
				break;
			}						
		}
		
		spinner.setVisibility(spinnerState);
		contentGroup.setVisibility(contentState);
		emptyPanel.setVisibility(emptyPanelState);
	}
	
	/**
	 * Adds one row to achievementList and one to achievementListAlt, and both open the same
	 * detail. It returns the child count before the add, which is valid for both lists because
	 * they grow together; for example, with two rows present it returns 2. A duplicate id returns
	 * -1 and adds nothing.
	 */
	private int addAchievementRow(final int achievementId)
	{
		if(achievementIds.contains(achievementId)) return -1;
		
		int index=achievementList.getChildCount();
		
		View achievementRow=LayoutInflater.from(AppContext.getContext()).inflate(LayoutIds.achievement_item,achievementList,false);
		
		achievementRow.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showAchievementDetail(achievementId);
			}
		});
		
		achievementList.addView(achievementRow);
		
		View achievementRowAlt=LayoutInflater.from(AppContext.getContext()).inflate(LayoutIds.achievement_item,achievementListAlt,false);
		
		achievementRowAlt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showAchievementDetail(achievementId);
			}
		});
		
		achievementListAlt.addView(achievementRowAlt);
		achievementIds.add(Integer.valueOf(achievementId));
		
		return index;
	}
	
	/**
	 * Keeps the current top padding and replaces the left, right and bottom padding with the
	 * insets that FullScreenActivity reports.
	 */
	private void applyInsets()
	{
		View contentLayout=rootView.findViewById(ResourceIds.content_layout);
				
		contentLayout.setPadding(FullScreenActivity.getLeftInset(),contentLayout.getPaddingTop(),
				
				FullScreenActivity.getRightInset(),FullScreenActivity.getBottomInset());
	}
	
	/**
	 * refreshSelection runs only when the rank is exactly one above the stored one. For example,
	 * with a stored 4, rank 5 triggers it but rank 7 does not, and the first call never does
	 * because the stored value is -1. The new rank is stored in every case.
	 */
	private void setPendingSelection(int rank)
	{
		if(isNextSelection(rank)) refreshSelection();
		pendingSelection=rank;
	}
	
	/**
	 * The invite button shows only for an online friend whose game passes canJoinGame.
	 */
	private void updateInviteVisibility()
	{
		boolean visible=AppContext.getSettings().isOnline(selectedFriendId)&&canJoinGame(AppContext.getSettings().getGame(selectedFriendId));
		
		inviteButton.setVisibility(visible?View.VISIBLE:View.GONE);
	}
	
	private boolean isNextSelection(int rank)
	{
		if(pendingSelection>-1) return (pendingSelection==(rank-1));
		
		return false;
	}
	
	/**
	 * Removes, in place, every id not found in ownedAchievementIds. That array must be non-null
	 * and sorted ascending for binarySearch to work. The group passed in is the one held by
	 * PlayerAchievements.
	 */
	private void filterAchievements(PlayerAchievementsLoader achievementGroup)
	{
		Iterator i=achievementGroup.achievementIds.iterator();
		
		while(i.hasNext())
		{
			int id=((Integer)i.next()).intValue();
			int index=Arrays.binarySearch(ownedAchievementIds,id);
			
			// Iterator.remove is the way to drop elements from a list while walking it without a
			// ConcurrentModificationException. The group object itself is changed, so later reads
			// of it see only owned ids.
			if(index<0) i.remove();
		}
	}
	
	/**
	 * Tapping the achievement already shown does nothing. The id is cleared again only by
	 * achievementCloseButton. The achievement must be in AchievementsLoader's catalogue because
	 * its fields are dereferenced. If the panel is already visible, slideInView does not animate
	 * again, so only the contents change.
	 */
	private void showAchievementDetail(int achievementId)
	{
		if(selectedAchievementId==achievementId) return;
		else selectedAchievementId=achievementId;
		
		Achievement achievement=AchievementsLoader.getInstance().getAchievement(achievementId);
		
		achievementTitleText.setText(achievement.name);
		achievementDescText.setText(achievement.description);
		
		Glide.with(this).load(achievement.photoUrl).placeholder(new BitmapDrawable(getResources(),achievementPlaceholder)).into(achievementImage);
		
		slideInView(achievementDetailPanel);
	}
	
	public static PlayerProfileFragment getCurrentInstance()
	{
		return currentInstance;
	}
	
	/**
	 * Reselecting the open friend is ignored. updateInviteVisibility must run after
	 * selectedFriendId is set, because it reads that field.
	 */
	private void showFriendDetail(int userId)
	{
		if(selectedFriendId==userId) return;
		else selectedFriendId=userId;
		
		updateInviteVisibility();
		
		// Rows are added in refreshFriends only for friends that have a PlayerInfo, so the lookup
		// is expected to succeed here; bindPlayerInfo, friendNameText, the photo and
		// bindFriendDetail all read this object.
		PlayerInfo playerInfo=PlayerInfoManager.getInstance().getPlayer(userId);
		
		bindPlayerInfo(playerInfo,friendInfoPanel,true);
		
		friendNameText.setText(TextFormat.formatName(playerInfo.nick));
		
		Glide.with(this).load(playerInfo.photoUrl).placeholder(new BitmapDrawable(getResources(),friendPlaceholder)).into(friendDetailImage);
		
		bindFriendDetail(playerInfo);		
		slideInView(friendDetailPanel);
	}

	protected abstract void bindFriendDetail(PlayerInfo playerInfo);
	
	/**
	 * Handles the result of the image pick. A missing intent returns quietly. An unresolved path
	 * or a non-image file shows the invalid_image toast. Otherwise the file is decoded at reduced
	 * size, made square and uploaded for the own user id. An OutOfMemoryError during these steps
	 * becomes a message dialog, but only when the host activity is a GanymedeActivity.
	 */
	private void handleImageResult(Intent data)
	{
		if(data==null) return;
		
		Uri uri=data.getData();
		String path=FileUtils.getFilePath(getContext(),uri);
		
		if(path!=null&&PhotoManager.getInstance().isImageFile(path))
		{
			try
			{
				Bitmap bitmap=PhotoManager.getInstance().decodeSampledBitmap(path);
				
				if(bitmap!=null)
				{
					bitmap=PhotoManager.getInstance().makeSquare(bitmap);
					
					if(bitmap!=null)
					{
						PlayerInfo playerInfo=PlayerInfoManager.getInstance().getPlayer(AppContext.getSettings().getUserId());
						
						// The cached avatar url, if the own info has loaded, is cleared before
						// the upload. On failure refreshPlayerInfo(true) is called; on success
						// PlayerInfoManager.reload is called.
						if(playerInfo!=null) playerInfo.photoUrl=null;
						
						// Cancels pending loads into both avatar views and clears what they show.
						Glide.with(this).clear(avatarImage);
						Glide.with(this).clear(friendAvatar);
						
						final int userId=AppContext.getSettings().getUserId();
						
						PhotoManager.getInstance().uploadImage(bitmap,userId,uri,new ErrorCallback()
						{
							@Override
							public void onFailure(String errorMessage)
							{
								Toast.makeText(getActivity(),errorMessage,Toast.LENGTH_SHORT).show();
								refreshPlayerInfo(true);
							}
							
							@Override
							public void onSuccess()
							{
								PlayerInfoManager.getInstance().reload(userId);
							}
						});
					}
				}
			}
			
			catch(OutOfMemoryError e)
			{
				if(getActivity() instanceof GanymedeActivity)
				{
					((GanymedeActivity)getActivity()).showDialog(new MessageDialog(AppContext.getContext(),getActivity().getString(GameResources.out_of_memory),getActivity().getString(GameResources.okLabel)));
				}
			}
		}
		
		else Toast.makeText(getActivity(),getActivity().getResources().getString(GameResources.invalid_image),Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Returns false for a null list. Otherwise it fills at most eight rows from the bottom up
	 * while keeping the list order. With three offers, offer 2 goes to row 7, offer 1 to row 6 and
	 * offer 0 to row 5, and rows 0 to 4 are left as they were. Each row is filled inside its own
	 * try, so one bad offer is logged and the rest still show. Styles are applied only if at least
	 * one row succeeded.
	 */
	private boolean populateRows(List offerList)
	{
		if(offerList==null) return false;
		boolean visible=false;
		int itemCount=Math.min(8,offerList.size());
		
		// Offers fill the rows from the last row upwards
		for(int i=0;i<itemCount;i++)
		{
			try
			{
				final Offer offer=(Offer)offerList.get(itemCount-i-1);
				
				TextView title=rowTitles[7-i];
				TextView desc=rowSubtitles[7-i];
				TextView bonus=rowBonuses[7-i];
				GDButton button=rowButtons[7-i];
				
				// The bonus label shows only for offers with a positive bonus percent; for
				// example, 15 is displayed as "+15%".
				bonus.setVisibility(offer.getBonusPercent()>0?View.VISIBLE:View.GONE);
				title.setText(TextFormat.formatAmount(offer.getAmount()));
				desc.setText(offer.getPrice());
				bonus.setText(String.format(Locale.getDefault(),"+%d%%",Integer.valueOf(offer.getBonusPercent())));
				
				button.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						onRowClicked(offer,v);
					}
				});
				
				rowViews[7-i].setVisibility(View.VISIBLE);
				visible=true;
			}
			
			catch(Exception e)
			{
				logger.severe(e.toString());
			}
		}
		
		if(visible) updateRowStyles();
		return visible;
	}
	
	/**
	 * Runs the subclass bonus notice hook first, then switches the shop between its normal and
	 * bonus look. ScreenLayout sizes 1, 2 and 3 pick the panel drawables. Any other size leaves
	 * both ids at 0, and setBackgroundResource(0) removes the background. Row buttons take the
	 * background for their index, and the title uses 20 dip with the bonus title or 24 dip with
	 * the normal one.
	 */
	private void updateRowStyles()
	{
		showBonusNotice();
		
		bonusIcon.setVisibility(bonusActive?View.VISIBLE:View.GONE);
		bonusTextTop.setVisibility(bonusActive?View.VISIBLE:View.GONE);
		bonusTextBottom.setVisibility(bonusActive?View.VISIBLE:View.GONE);
		
		int defaultBackground=0;
		int bonusBackground=0;
		
		// Backgrounds differ per screen layout
		if(ScreenLayout.getSize()==1)
		{
			defaultBackground=DrawableIds.shop_panel_small;
			bonusBackground=DrawableIds.shop_panel_bonus_small;
		}
		
		else if(ScreenLayout.getSize()==2)
		{
			defaultBackground=DrawableIds.shop_panel_normal;
			bonusBackground=DrawableIds.shop_panel_bonus_normal;
		}
		
		else if(ScreenLayout.getSize()==3)
		{
			defaultBackground=DrawableIds.shop_panel_large;
			bonusBackground=DrawableIds.shop_panel_bonus_large;
		}
		
		bonusPanel.setBackgroundResource(bonusActive?bonusBackground:defaultBackground);
		
		for(int i=0;i<8;i++) rowButtons[i].setBackgroundResource(bonusActive?bonusRowBackgrounds[i]:normalRowBackgrounds[i]);
	
		TextView titleText=(TextView)rootView.findViewById(ResourceIds.shop_title);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,bonusActive?20.0f:24.0f);
		
		titleText.setText(bonusActive?GameResources.shop_title_bonus:GameResources.shop_title);
	
		updateBonusText();
	}

	/**
	 * A percent of zero or less returns without changing the labels, so they keep their previous
	 * text. For example, 10 becomes "+10%" on both labels.
	 */
	private void updateBonusText()
	{
		if(bonusPercent<=0) return;
		String bonus="+"+Integer.toString(bonusPercent)+"%";

		bonusTextTop.setText(bonus);
		bonusTextBottom.setText(bonus);
	}
	
	/**
	 * Records the click under the offer's name and starts the purchase flow for its SKU. An
	 * exception from either call is only logged, so a failed launch gives the user no visible
	 * feedback.
	 */
	private void onRowClicked(Offer offer,View view)
	{		
		try
		{
			Analytics.trackAchievementClick(offer.getName());
			
			BillingManager.INSTANCE.launchPurchaseFlow(getActivity(),offer.getSku());
		}
		
		catch(Exception e)
		{
			logger.warning(e.getMessage());
		}
	}
	
	/**
	 * Each achievement row's root must be an ImageView, because the row is cast directly. An index
	 * of -1 from addAchievementRow makes ViewGroup.getChildAt return null, so a duplicate id loads
	 * no image.
	 */
	private void loadRowImages(final String imageUrl,final int index)
	{
		if(getActivity()==null) return;
		
		final ImageView image=(ImageView)achievementList.getChildAt(index);
		final ImageView imageAlt=(ImageView)achievementListAlt.getChildAt(index);
		
		if(image!=null)
		{
			Glide.with(this).load(imageUrl).placeholder(new BitmapDrawable(getResources(),achievementPlaceholder)).into(image);
		}
		
		if(imageAlt!=null)
		{
			Glide.with(this).load(imageUrl).placeholder(new BitmapDrawable(getResources(),achievementPlaceholder)).into(imageAlt);
		}
	}

	/**
	 * Uses the own user's cached achievement group if one exists. Otherwise it requests the group
	 * and fills the lists in the success callback, while a failure leaves the lists unchanged. An
	 * exception thrown by the request call itself is logged.
	 */
	private void loadAchievements(final boolean silent)
	{
		if(AppContext.getSettings()==null) return;
		if(getActivity()==null) return;

		final int userId=AppContext.getSettings().getUserId();
		PlayerAchievementsLoader achievementGroup=PlayerAchievements.getInstance().getPlayerAchievements(userId);
		
		if(achievementGroup==null)
		{
			try
			{
				PlayerAchievements.getInstance().load(userId,new RequestCallback()
				{
					@Override
					public void onSuccess()
					{
						PlayerAchievementsLoader achievementGroup=PlayerAchievements.getInstance().getPlayerAchievements(userId);
						
						if(achievementGroup!=null) populateAchievements(achievementGroup,silent);
					}
					
					@Override
					public void onFailure()
					{}
				});
			}
			
			catch(Exception e)
			{
				logger.log(Level.SEVERE,"onSuccessAllAchievements",e);
			}
		}
		
		else
		{
			populateAchievements(achievementGroup,silent);
		}
	}
	
	/**
	 * Shows the billing_not_supported text and then makes contentGroup visible through state 2.
	 */
	private void showEmptyMessage()
	{
		messageText.setText(GameResources.billing_not_supported);
		setPanelState(2);
	}
	
	/**
	 * Builds one row in friendList and one in friendListAlt, each with an online or offline frame,
	 * and both open the same friend detail. Online friends go in at index 0 and offline ones are
	 * appended. For example, with [A online, B offline], adding C online gives [C, A, B]. The user
	 * id is recorded after both rows exist.
	 */
	private void addFriendRow(String avatarImage,final int userId)
	{
		if(AppContext.getSettings()==null) return;
		if(friendIds.contains(Integer.valueOf(userId))&&getActivity()==null) return;
		
		boolean online=AppContext.getSettings().isOnline(userId);
		
		RelativeLayout friendRow=(RelativeLayout)LayoutInflater.from(AppContext.getContext()).inflate(LayoutIds.friend_item,friendList,false);
		GDImageView newImage=(GDImageView)friendRow.findViewById(ResourceIds.friend_image);
		ImageView backImage=(ImageView)friendRow.findViewById(ResourceIds.friend_frame);
		
		backImage.setImageResource(online?DrawableIds.friend_online_frame:DrawableIds.friend_offline_frame);
		
		Glide.with(this).load(avatarImage).placeholder(new BitmapDrawable(getResources(),friendPlaceholder)).into(newImage);
		
		newImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showFriendDetail(userId);
			}
		});
		
		// Online friends are listed first
		int index=online?0:friendList.getChildCount();
		
		friendList.addView(friendRow,index);
		RelativeLayout friendRowAlt=(RelativeLayout)LayoutInflater.from(AppContext.getContext()).inflate(LayoutIds.friend_item,friendListAlt,false);
		
		GDImageView newImageAlt=(GDImageView)friendRowAlt.findViewById(ResourceIds.friend_image);
		ImageView backImageAlt=(ImageView)friendRowAlt.findViewById(ResourceIds.friend_frame);
		
		backImageAlt.setImageResource(online?DrawableIds.friend_online_frame:DrawableIds.friend_offline_frame);
		
		Glide.with(this).load(avatarImage).placeholder(new BitmapDrawable(getResources(),friendPlaceholder)).into(newImageAlt);
		
		newImageAlt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showFriendDetail(userId);
			}
		});
		
		index=online?0:friendListAlt.getChildCount();
		friendListAlt.addView(friendRowAlt,index);
		friendIds.add(Integer.valueOf(userId));
	}
	
	/**
	 * Rebuilds both friend lists from scratch. The local friendIds shadows the field: the field
	 * was just cleared and is refilled by addFriendRow. The count labels show every friend id,
	 * including friends skipped because their info is not loaded. Rows are added only while
	 * friendListAlt has fewer than 100 children.
	 */
	private void refreshFriends()
	{
		if(AppContext.getSettings()==null) return;
		if(getActivity()==null) return;
		
		friendList.removeAllViews();
		friendListAlt.removeAllViews();
		friendIds.clear();
		
		ArrayList friendIds=AppContext.getSettings().getFriendIds();
		if(friendIds==null) return;
		
		int itemCount=friendIds.size();
		friendCountTop.setText("("+Integer.toString(itemCount)+")");
		friendCountBottom.setText("("+Integer.toString(itemCount)+")");
		
		for(int i=0;i<itemCount;i++)
		{
			int userId=((Integer)friendIds.get(i)).intValue();
			PlayerInfo playerInfo=PlayerInfoManager.getInstance().getPlayer(userId);
			if(playerInfo==null) continue;
			
			if(friendListAlt.getChildCount()<100) addFriendRow(playerInfo.photoUrl,userId);
		}
	}
	
	/**
	 * Runs only when the info exists and the fragment is attached, because a load callback may
	 * arrive after the fragment is detached. It then sets the avatar, rebinds the own info and
	 * updates the bonus display.
	 */
	private void onPlayerInfoLoaded(PlayerInfo playerInfo)
	{
		if(playerInfo==null) return;
		if(getActivity()==null) return;
		
		loadAvatar(playerInfo.photoUrl);
		updatePlayerInfo();
		updateBonusDisplay();
	}
	
	/**
	 * Wired to bonusPanel. It shows the achievement overlay when that overlay is not counted as
	 * shown, and otherwise fades it out.
	 */
	private void togglePlayerOverlay()
	{
		if(!shownOverlays.contains(achievementPanel)) showPlayerOverlay();
		else hideOverlay(achievementPanel);
	}
	
	public static void setBonusActive(boolean active)
	{
		bonusActive=active;
	}
	
	public static void setBonusPercent(int percent)
	{
		bonusPercent=percent;
	}
	
	protected void fadeIn(TextView view)
	{
		// The "alpha" property is targeted from 0.0f to 1.0f, with 400L passed to setDuration.
		ObjectAnimator fadeAnimator=ObjectAnimator.ofFloat(view,"alpha",0.0f,1.0f);
		fadeAnimator.setDuration(400L);
		fadeAnimator.start();
	}
	
	/**
	 * Player achievements are resolved against the global catalogue; populateAchievements reads
	 * each photoUrl from it. The catalogue is therefore loaded first when it is null or empty, and
	 * loadAchievements runs only after that load succeeds.
	 */
	public void refreshAchievements(final boolean silent)
	{
		if(AppContext.getSettings()==null) return;
		
		SparseArray achievements=AchievementsLoader.getInstance().getAchievements();
		
		if(achievements!=null&&achievements.size()!=0)
		{
			loadAchievements(silent);
		}
		
		else
		{
			try
			{
				AchievementsLoader.getInstance().load(new RequestCallback()
				{
					@Override
					public void onSuccess()
					{
						loadAchievements(silent);
					}
					
					@Override
					public void onFailure()
					{}
				});
			}
			
			catch(Exception e)
			{
				logger.log(Level.SEVERE,"setContent failed to download all achievements! Exception: ",e);
			}
		}
	}
	
	/**
	 * Reloads all three sections and the footer. A call with silent false also increments the
	 * static counters, so other instances reload on their next onResume.
	 */
	public void forceRefresh(boolean silent)
	{
		if(AppContext.getSettings()==null) return;
		
		refreshPlayerInfo(silent);
		refreshAchievements(silent);
		refreshFriendsList(silent);
		updateFooter();
	}
	
	/**
	 * True while any overlay is counted as shown or a friend or achievement detail is open.
	 */
	public boolean hasOpenPanels()
	{
		return shownOverlays.size()>0||selectedFriendId!=-1||selectedAchievementId!=-1;
	}
	
	/**
	 * Friends missing from PlayerInfoManager are requested and shown as their callbacks arrive. When
	 * none are missing, the lists are rebuilt at once.
	 */
	public void refreshFriendsList(boolean silent)
	{
		if(AppContext.getSettings()==null) return;
		
		if(AppContext.getSettings().getFriendIds()!=null)
		{
			ArrayList friendIds=AppContext.getSettings().getFriendIds();
			ArrayList missingIds=new ArrayList();
			
			// Collects friends that PlayerInfoManager does not cache yet.
			for(int i=0;i<friendIds.size();i++)
			{
				if(PlayerInfoManager.getInstance().getPlayer((Integer)friendIds.get(i))==null) missingIds.add((Integer)friendIds.get(i));
			}
			
			if(missingIds.size()>0)
			{
				// Unknown friends are requested in batches of at most 100
				do
				{
					ArrayList batch=new ArrayList(100);
					
					for(int i=0;i<100&&missingIds.size()>0;i++) batch.add((Integer)missingIds.remove(0));
					
					try
					{
						PlayerInfoManager.getInstance().loadPlayers(batch,new RequestCallback()
						{
							@Override
							public void onSuccess()
							{
								refreshFriends();
							}
							
							@Override
							public void onFailure()
							{
								logger.warning("updateFriendsList fail");
							}
						});
					}
					
					catch(Exception e)
					{
						logger.log(Level.SEVERE,"updateFriendsList",e);
					}
				}
				while(missingIds.size()>0);
			}
			
			else
			{
				refreshFriends();
			}
			
			// The static counter is incremented only when the session has a friend list.
			if(!silent) friendUpdates++;
		}
		
		// With no friend selected this still runs, using -1 as the id.
		updateInviteVisibility();
	}
	
	/**
	 * Returns false unless a subclass overrides it, so by default updateInviteVisibility hides the
	 * invite button.
	 */
	protected boolean canJoinGame(GameInfo game)
	{
		return false;
	}
	
	/**
	 * Fades the view from opaque to transparent. The start callback cancels any set still recorded
	 * for the view and then records this one. The end callback drops that record, hides the view
	 * and hides screenOverlay once no overlay is shown and no set is recorded.
	 */
	public void hideOverlay(final View view)
	{
		ObjectAnimator fadeAnimator=ObjectAnimator.ofFloat(view,"alpha",1.0f,0.0f);
		final AnimatorSet animatorSet=new AnimatorSet();
		
		animatorSet.addListener(new Animator.AnimatorListener()
		{
			// Animation started
			@Override
			public void onAnimationStart(Animator animator)
			{
				if(overlayAnimators.containsKey(view))
				{
					((AnimatorSet)overlayAnimators.get(view)).cancel();
				}
				
				overlayAnimators.put(view,animatorSet);
				// The view leaves shownOverlays when the fade starts, so during the fade
				// showOverlay and togglePlayerOverlay already treat it as hidden and will show it
				// again.
				shownOverlays.remove(view);
			}
			
			// Animation ended
			@Override
			public void onAnimationEnd(Animator animator)
			{
				overlayAnimators.remove(view);
				view.setVisibility(View.GONE);
				
				if(overlayAnimators.size()==0&&shownOverlays.size()==0) screenOverlay.hide();
			}
			
			@Override
			public void onAnimationCancel(Animator animator)
			{
			}
			
			@Override
			public void onAnimationRepeat(Animator animator)
			{
			}
		});
		
		animatorSet.play(fadeAnimator);
		animatorSet.start();
	}
	
	/**
	 * Sets the settings button to the sound-on or sound-off drawable for the current screen size.
	 * Returns early before onCreateView has bound the button. A size other than 1 to 3 leaves id
	 * 0, which removes the background.
	 */
	protected void updateToggleBackground()
	{
		if(settingsButton==null) return;
		
		int enabledBackground=0;
		int disabledBackground=0;
		
		if(ScreenLayout.getSize()==1)
		{
			enabledBackground=DrawableIds.sound_on_small;
			disabledBackground=DrawableIds.sound_off_small;
		}
		
		else if(ScreenLayout.getSize()==2)
		{
			enabledBackground=DrawableIds.sound_on_normal;
			disabledBackground=DrawableIds.sound_off_normal;
		}
		
		else if(ScreenLayout.getSize()==3)
		{
			enabledBackground=DrawableIds.sound_on_large;
			disabledBackground=DrawableIds.sound_off_large;
		}
		
		settingsButton.setBackgroundResource(!SoundEffects.getInstance().isEnabled()?disabledBackground:enabledBackground);
	}
	
	/**
	 * Animates the view's x to the parent's width, moving it past the right edge, then makes it
	 * GONE and redraws the parent. The view must have a parent, because the parent's width is
	 * read.
	 */
	public void slideOutView(final View view)
	{
		final ViewGroup parent=(ViewGroup)view.getParent();
		
		ObjectAnimator slideOut=ObjectAnimator.ofFloat(view,"x",parent.getWidth());
		
		slideOut.addListener(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animator)
			{
			}
			
			@Override
			public void onAnimationEnd(Animator animator)
			{
				view.setVisibility(View.GONE);
				parent.invalidate();
			}
			
			@Override
			public void onAnimationCancel(Animator animator)
			{
			}
			
			@Override
			public void onAnimationRepeat(Animator animator)
			{
			}
		});
		
		slideOut.start();
	}
	
	/**
	 * Maps the billing support state to the shop panel. Unknown shows the spinner. Not supported
	 * shows the message. Supported fills the offer rows and switches panels only if at least one
	 * row was filled, so an empty SKU list leaves the panel unchanged.
	 */
	public void updateBillingState()
	{
		BillingManager billingManager=BillingManager.INSTANCE;
		
		switch(billingManager.getSupportState())
		{
			case BILLING_SUPPORT_NOT_KNOWN_YET:
			{
				setPanelState(1);
				break;
			}
			
			case BILLING_NOT_SUPPORTED:
			{
				showEmptyMessage();
				break;
			}
			
			case BILLING_SUPPORTED:
			{
				if(populateRows(billingManager.getSkus())) setPanelState(3);
				break;
			}
			
			default:
			{
				break;
			}
		}
	}
	
	/**
	 * Does nothing unless the achievement overlay is shown. Otherwise showOverlay, given an anchor
	 * that is already shown, fades out that anchor and any other shown overlays.
	 */
	public void closeAchievementPanel()
	{
		if(!shownOverlays.contains(achievementPanel)) return;
		
		showOverlay(achievementPanel,bonusPanel);
	}
		
	/**
	 * Uses the cached own info or requests it; a failed request is ignored. The title, balance,
	 * info and bonus updates below run at once in both cases. When the cache is empty,
	 * updatePlayerInfo binds a new PlayerInfo holding only session fields, and onPlayerInfoLoaded
	 * rebinds it after the request succeeds.
	 */
	public void refreshPlayerInfo(final boolean silent)
	{
		if(AppContext.getSettings()==null) return;
		
		final int userId=AppContext.getSettings().getUserId();
		PlayerInfo playerInfo=PlayerInfoManager.getInstance().getPlayer(userId);
		
		if(playerInfo==null)
		{
			try
			{
				PlayerInfoManager.getInstance().load(userId,new RequestCallback()
				{
					@Override
					public void onSuccess()
					{
						onPlayerInfoLoaded(PlayerInfoManager.getInstance().getPlayer(userId));
					}
					
					@Override
					public void onFailure()
					{}
				});
			}
			
			catch(Exception e)
			{
				logger.log(Level.SEVERE,"failed to download playerInfo!",e);
			}
		}
		
		else
		{
			onPlayerInfoLoaded(playerInfo);
		}
		
		updateTitles();
		updateBalance();
		updatePlayerInfo();
		updateBonusDisplay();
		
		if(!silent) playerInfoUpdates++;
	}

	/**
	 * This sets panelsExpanded to false, so the next togglePanel calls expandPanels.
	 */
	protected void collapsePanels()
	{
		// Starts a fade-out for every overlay currently counted as shown, while holding the list's
		// lock.
		synchronized (shownOverlays)
		{
			for(int i=0;i<shownOverlays.size();i++) hideOverlay((View)shownOverlays.get(i));
		}
		
		loadingPanelA.setVisibility(View.GONE);
		loadingPanelB.setVisibility(View.GONE);
		loadingIcon.setVisibility(View.GONE);
		
		int backgroundId=0;
		
		if(ScreenLayout.getSize()==1) backgroundId=DrawableIds.panel_hidden_small;
		else if(ScreenLayout.getSize()==2) backgroundId=DrawableIds.panel_hidden_normal;
		else if(ScreenLayout.getSize()==3) backgroundId=DrawableIds.panel_hidden_large;
		
		backButton.setBackgroundResource(backgroundId);
		panelsExpanded=false;
	}
	
	/**
	 * Closes the innermost open element: the friend detail first, then the achievement detail.
	 * Otherwise it clicks screenOverlay, which fades out all shown overlays.
	 */
	public void clickFirstAction()
	{
		if(selectedFriendId!=-1) friendCloseButton.performClick();
		else if(selectedAchievementId!=-1) achievementCloseButton.performClick();
		else screenOverlay.performClick();
	}
	
	/**
	 * Clears both achievement lists. It then filters the group in place against
	 * ownedAchievementIds, so the count labels show only owned achievements. Each remaining id
	 * gets rows and an image whose URL comes from the catalogue. A non-silent call increments the
	 * static counter.
	 */
	protected void populateAchievements(PlayerAchievementsLoader achievementGroup,boolean silent)
	{
		if(AppContext.getSettings()==null) return;
		if(getActivity()==null) return;
		
		achievementList.removeAllViews();
		achievementListAlt.removeAllViews();
		achievementIds.clear();
		
		filterAchievements(achievementGroup);
		
		int itemCount=achievementGroup.achievementIds.size();
		String totalStr="("+Integer.toString(itemCount)+")";
		achievementCountTop.setText(totalStr);
		achievementCountBottom.setText(totalStr);
		
		for(int i=0;i<itemCount;i++)
		{
			int achievementId=((Integer)achievementGroup.achievementIds.get(i)).intValue();
			int index=addAchievementRow(achievementId);
			
			loadRowImages(AchievementsLoader.getInstance().getAchievement(achievementId).photoUrl,index);
		}
		
		if(!silent) achievementUpdates++;
	}
	
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		super.onActivityResult(requestCode,resultCode,data);
		// Only request code 773 is routed to the image handler.
		if(requestCode==773) handleImageResult(data);
	}
	
	/**
	 * Binds all views, wires the listeners and calls the subclass init hooks, in that order,
	 * before forceRefresh(false), because the refresh methods write into the bound views. The
	 * billing and insets listeners registered here are removed in onDestroyView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState)
	{		
		rootView=(ViewGroup)inflater.inflate(LayoutIds.fragment_profile,container,false);
				
		screenOverlay=(ScreenOverlay)rootView.findViewById(ResourceIds.screen_overlay);
		playerPanel=(ViewGroup)rootView.findViewById(ResourceIds.player_panel);
		
		playerBackPanel=(ViewGroup)rootView.findViewById(ResourceIds.player_back_panel);
		bonusPanel=(ViewGroup)rootView.findViewById(ResourceIds.bonus_panel);
		achievementPanel=(ViewGroup)rootView.findViewById(ResourceIds.achievement_panel);
		achievementList=(ViewGroup)rootView.findViewById(ResourceIds.achievement_list);
		friendList=(ViewGroup)rootView.findViewById(ResourceIds.friend_list);
		
		achievementDetailPanel=(ViewGroup)rootView.findViewById(ResourceIds.achievement_detail_panel);
		friendDetailPanel=(ViewGroup)rootView.findViewById(ResourceIds.friend_detail_panel);
		
		overlayLayout=(RelativeLayout)rootView.findViewById(ResourceIds.overlay_layout);
		toolbarPanel=(ViewGroup)rootView.findViewById(ResourceIds.toolbar_panel);
		achievementListAlt=(ViewGroup)rootView.findViewById(ResourceIds.achievement_list_alt);
		friendListAlt=(ViewGroup)rootView.findViewById(ResourceIds.friend_list_alt);
		playerInfoPanel=(ViewGroup)rootView.findViewById(ResourceIds.player_info_panel);
		friendInfoPanel=(ViewGroup)rootView.findViewById(ResourceIds.friend_info_panel);
		statsPanel=(ViewGroup)rootView.findViewById(ResourceIds.stats_panel);
		contentPanel=(ViewGroup)rootView.findViewById(ResourceIds.content_panel);
		
		nameTextTop=(TextView)rootView.findViewById(ResourceIds.name_text_top);
		nameTextTop.setHorizontalFadingEdgeEnabled(true);
		nameTextTop.setEllipsize(TextUtils.TruncateAt.MARQUEE);

		avatarImage=(ImageView)rootView.findViewById(ResourceIds.avatar_image);
		avatarFrame=(ImageView)rootView.findViewById(ResourceIds.avatar_frame);
		playerNameText=(TextView)rootView.findViewById(ResourceIds.player_name_text);
		
		nameTextBottom=(TextView)rootView.findViewById(ResourceIds.name_text_bottom);
		nameTextBottom.setHorizontalFadingEdgeEnabled(true);
		nameTextBottom.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		
		friendAvatar=(ImageView)rootView.findViewById(ResourceIds.friend_avatar);
		avatarContainer=(ViewGroup)rootView.findViewById(ResourceIds.avatar_container);
		
		friendsButton=(GDImageButton)rootView.findViewById(ResourceIds.friends_button);
		
		achievementCountTop=(TextView)rootView.findViewById(ResourceIds.achievement_count);
		
		friendCountTop=(TextView)rootView.findViewById(ResourceIds.friend_count);
		settingsButton=(GDImageButton)rootView.findViewById(ResourceIds.settings_button);
		achievementTitleText=(TextView)achievementDetailPanel.findViewById(ResourceIds.achievement_title);
		
		achievementDescText=(TextView)achievementDetailPanel.findViewById(ResourceIds.achievement_description);
		achievementImage=(ImageView)achievementDetailPanel.findViewById(ResourceIds.achievement_image);
		
		achievementCloseButton=(Button)achievementDetailPanel.findViewById(ResourceIds.achievement_close_button);
		friendDetailImage=(ImageView)friendDetailPanel.findViewById(ResourceIds.friend_detail_image);
		
		friendNameText=(TextView)friendDetailPanel.findViewById(ResourceIds.friend_name_text);
		friendCloseButton=(Button)friendDetailPanel.findViewById(ResourceIds.friend_close_button);
		friendRemoveButton=(Button)friendDetailPanel.findViewById(ResourceIds.friend_remove_button);
		inviteButton=(Button)friendDetailPanel.findViewById(ResourceIds.invite_button);
		
		// The bottom counts are looked up inside the detail panels, while the top counts come from
		// rootView, even though the ids are the same.
		friendCountBottom=(TextView)friendDetailPanel.findViewById(ResourceIds.friend_count);
		achievementCountBottom=(TextView)achievementDetailPanel.findViewById(ResourceIds.achievement_count);
		pingIcon=(ImageView)rootView.findViewById(ResourceIds.ping_icon);
		loadingBar=(ProgressBar)rootView.findViewById(ResourceIds.loading_bar);
		
		for(int i=0;i<8;i++)
		{
			rowViews[i]=rootView.findViewById(rowViewIds[i]);
			rowSubtitles[i]=(TextView)rootView.findViewById(rowSubtitleIds[i]);
			rowTitles[i]=(TextView)rootView.findViewById(rowTitleIds[i]);
			rowButtons[i]=(GDButton)rootView.findViewById(rowButtonIds[i]);
			rowBonuses[i]=(TextView)rootView.findViewById(rowBonusIds[i]);
		}
		
		emptyPanel=(ViewGroup)rootView.findViewById(ResourceIds.empty_panel);
		
		spinner=(ProgressBar)rootView.findViewById(ResourceIds.spinner);
		contentGroup=(ViewGroup)rootView.findViewById(ResourceIds.content_group);
		
		messageText=(TextView)rootView.findViewById(ResourceIds.message_text);
		supportButton=(GDButton)rootView.findViewById(ResourceIds.support_button);
		backButton=(GDImageButton)rootView.findViewById(ResourceIds.back_button);
		
		bonusIcon=(ImageView)rootView.findViewById(ResourceIds.bonus_icon);
		bonusTextTop=(TextView)rootView.findViewById(ResourceIds.bonus_text_top);
		bonusTextBottom=(TextView)rootView.findViewById(ResourceIds.bonus_text_bottom);
		
		loadingPanelA=(ViewGroup)rootView.findViewById(ResourceIds.loading_panel_a);
		loadingPanelB=(ViewGroup)rootView.findViewById(ResourceIds.loading_panel_b);
		loadingIcon=(ImageView)rootView.findViewById(ResourceIds.loading_icon);
		
		friendPlaceholder=BitmapFactory.decodeResource(getResources(),DrawableIds.avatar_placeholder);
		achievementPlaceholder=BitmapFactory.decodeResource(getResources(),DrawableIds.achievement_placeholder);
		
		// Starting at alpha 0 makes the first fill of these labels fade in, because updateTitles
		// and updateBalance only animate views whose alpha is 0.
		ViewHelper.setAlpha(nameTextTop,0.0f);
		ViewHelper.setAlpha(nameTextBottom,0.0f);
		ViewHelper.setAlpha(playerNameText,0.0f);
		titleTextSize=AppContext.pxToDp((int)playerNameText.getTextSize());
		
		screenOverlay.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Takes the item count once and then hides the first entry that many times,
				// relying on hideOverlay removing each entry from the front.
				synchronized (shownOverlays)
				{
					int itemCount=shownOverlays.size();
					for(int i=0;i<itemCount;i++) hideOverlay((View)shownOverlays.get(0));
				}
			}
		});
		
		playerPanel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showOverlay(playerBackPanel,playerPanel);
			}
		});
		
		View.OnClickListener clickListener=new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				togglePlayerOverlay();
			}
		};
		
		bonusPanel.setOnClickListener(clickListener);
		
		// These empty listeners make the panels clickable, so taps inside them are consumed
		// instead of passing to views behind them.
		achievementDetailPanel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
		
		friendDetailPanel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
		
		overlayLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
		
		achievementPanel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});

		if(backButton!=null)
		{
			backButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					togglePanel();
				}
			});
		}
		
		settingsButton.setSilent(true);
		
		settingsButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				onSettingsClicked();
			}
		});
		
		// Resetting the id lets the same achievement open again later, since showAchievementDetail
		// ignores the currently selected id.
		achievementCloseButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				slideOutView(achievementDetailPanel);
				selectedAchievementId=-1;
			}
		});
		
		friendCloseButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				slideOutView(friendDetailPanel);
				selectedFriendId=-1;
			}
		});
		
		friendRemoveButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The host must be a GanymedeActivity, because of the cast. A detached fragment
				// returns without a dialog. onYes reads selectedFriendId when the user confirms.
				GanymedeActivity activity=(GanymedeActivity)getActivity();
				
				if(activity==null) return;
				
				activity.showDialog(new ConfirmDialog(getActivity(),getString(GameResources.remove_friend_message),getString(GameResources.remove_friend_confirm),getString(GameResources.remove_friend_cancel),new ConfirmListener()
				{
					@Override
					public void onNo()
					{
					}
					
					@Override
					public void onYes()
					{
						NetLibBase.removeFromFriends(selectedFriendId);
						
						slideOutView(friendDetailPanel);
						selectedFriendId=-1;
					}
				}));
			}
		});
		
		// Toggles the overlayLayout overlay, with its arrow placed under friendsButton.
		friendsButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showOverlay(overlayLayout,friendsButton);
			}
		});
		
		inviteButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onInviteFriend(selectedFriendId);
			}
		});
		
		supportButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Uri uri=Uri.parse(TextFormat.localizeUrl("http://market.android.com/support/bin/answer.py?answer=1050566"+
						"&hl=%lang%&dl=%region%"));
				
				Intent implicitIntent=new Intent(Intent.ACTION_VIEW,uri);
				PlayerProfileFragment.this.startActivity(implicitIntent);
			}
		});
		
		// Starts an image pick. The permission result returns through onRequestPermissionsResult
		// and the picked image through onActivityResult.
		friendAvatar.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				PhotoManager.getInstance().requestImagePick(PlayerProfileFragment.this);
			}
		});
		
		initPlayerView(inflater,rootView);
		initUserDetailsView(inflater,rootView);
		initFriendDetailsView(inflater,rootView);
		forceRefresh(false);
		BillingManager.INSTANCE.addListener(this);
		applyInsets();
		
		FullScreenActivity.addInsetsListener(this);
		return rootView;
	}
	
	/**
	 * Removes the listeners that onCreateView registered, so billing and insets callbacks no
	 * longer reach this fragment's view.
	 */
	@Override
	public void onDestroyView()
	{
		BillingManager.INSTANCE.removeListener(this);

		FullScreenActivity.removeInsetsListener(this);
		super.onDestroyView();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode,permissions,grantResults);
		PhotoManager.getInstance().onRequestPermissionsResult(this,requestCode,grantResults);
	}
	
	/**
	 * Records this instance, refreshes ping, shop, sound toggle and footer, then catches up with
	 * missed refreshes. The catch-up calls are silent, so they do not increment the counters
	 * again. For example, if friendUpdates is 5 and lastFriendUpdates is 3, the field becomes 5
	 * and the list reloads once.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		
		currentInstance=this;
		
		updatePing(MessageQueueHandler.getLatency());
				
		updateBillingState();
		
		updateToggleBackground();
		updateFooter();
		
		// Catch up with refreshes made while this instance was not resumed
		if(lastPlayerInfoUpdates<playerInfoUpdates)
		{
			lastPlayerInfoUpdates=playerInfoUpdates;
			refreshPlayerInfo(true);
		}
		
		if(lastAchievementUpdates<achievementUpdates)
		{
			lastAchievementUpdates=achievementUpdates;
			refreshAchievements(true);
		}
		
		if(lastFriendUpdates<friendUpdates)
		{
			lastFriendUpdates=friendUpdates;
			refreshFriendsList(true);
		}
	}
	
	/**
	 * If the anchor contains an arrow, the arrow is centred under anchorLayout and the anchor's
	 * left margin is clamped. For example, with a screen left of 300, a width of 100 and an arrow
	 * width of 20, arrowMargin is 340. With a params width of 200, leftMargin is 240. With
	 * loadingIcon 400 wide, that is clamped to 200 and the arrow x becomes 140. The anchor then
	 * fades in, and 5000L is passed to the set's setDuration.
	 */
	public void showAnchoredOverlay(final View anchor,final View anchorLayout)
	{
		final ImageView arrow=(ImageView)anchor.findViewById(ResourceIds.overlay_arrow);
		if(arrow!=null)
		{
			int[] location=new int[2];
			anchorLayout.getLocationOnScreen(location);
			
			float arrowMargin=0.0f;
			
			int anchorMargin=0;
			int anchorRight=0;
			
			int viewLeft=location[0];
			
			RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)anchor.getLayoutParams();
			
			if(params!=null)
			{
				anchorMargin=params.width;
				anchorRight=loadingIcon.getWidth();
			}
			
			// Center the arrow below the anchor and keep the overlay inside the bounds
			arrowMargin=(viewLeft+anchorLayout.getWidth()/2)-(arrow.getDrawable().getIntrinsicWidth()/2.0f);
			int leftMargin=(int)arrowMargin-(anchorMargin/2);
			
			if(leftMargin>0)
			{
				if(leftMargin>(anchorRight-anchorMargin)) leftMargin=(anchorRight-anchorMargin);
				arrowMargin-=leftMargin;
				
				if(params!=null)
				{
					params.leftMargin=leftMargin;
					anchor.setLayoutParams(params);
				}
			}
			
			ViewHelper.setX(arrow,arrowMargin);
		}
		
		final ObjectAnimator fadeAnimator=ObjectAnimator.ofFloat(anchor,"alpha",0.0f,1.0f);
		final AnimatorSet animatorSet=new AnimatorSet();
		
		animatorSet.addListener(new Animator.AnimatorListener()
		{
			// Animation started
			@Override
			public void onAnimationStart(Animator animator)
			{
				// Before this set is recorded, cancel() is called on any set still recorded for the
				// same view.
				if(overlayAnimators.containsKey(anchor))
				{
					((AnimatorSet)overlayAnimators.get(anchor)).cancel();
				}
				
				anchor.setVisibility(View.VISIBLE);
				screenOverlay.show();
				
				shownOverlays.add(anchor);
				overlayAnimators.put(anchor,animatorSet);
			}
			
			// Animation ended
			@Override
			public void onAnimationEnd(Animator animator)
			{
				if(overlayAnimators.size()==0&&shownOverlays.size()==0) screenOverlay.hide();
				overlayAnimators.remove(anchor);
			}
			
			@Override
			public void onAnimationCancel(Animator animator)
			{
			}
			
			@Override
			public void onAnimationRepeat(Animator animator)
			{
			}
		});
		
		animatorSet.setDuration(5000L);
		animatorSet.play(fadeAnimator);
		animatorSet.start();
	}
	
	/**
	 * Fades out every shown overlay except the anchor, then toggles the anchor: an anchor not yet
	 * shown is shown, and a shown one is hidden. For example, tapping friendsButton while the
	 * achievement overlay is up swaps the two overlays, and tapping it again hides overlayLayout.
	 */
	protected void showOverlay(View anchor,View anchorLayout)
	{
		synchronized(shownOverlays)
		{
			for(int i=0;i<shownOverlays.size();i++)
			{
				View view=(View)shownOverlays.get(i);
				if(anchor!=view) hideOverlay(view);
			}
			
			if(!shownOverlays.contains(anchor)) showAnchoredOverlay(anchor,anchorLayout);
			else hideOverlay(anchor);
		}
	}
	
	/**
	 * Runs only when the view is not already visible. It slides the view in from the parent's
	 * right edge to the parent's left plus its left padding, and makes the view visible as the
	 * animation starts.
	 */
	public void slideInView(final View view)
	{
		if(view.getVisibility()!=View.VISIBLE)
		{
			final ViewGroup parent=(ViewGroup)view.getParent();
			
			ObjectAnimator slideIn=ObjectAnimator.ofFloat(view,"x",parent.getWidth(),parent.getLeft()+parent.getPaddingLeft());
			
			slideIn.addListener(new Animator.AnimatorListener()
			{
				@Override
				public void onAnimationStart(Animator animator)
				{
					view.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onAnimationEnd(Animator animator)
				{
				}
				
				@Override
				public void onAnimationCancel(Animator animator)
				{
				}
				
				@Override
				public void onAnimationRepeat(Animator animator)
				{
				}
			});
			
			slideIn.start();
		}
	}

	/**
	 * Both show methods expand the panels first when they are collapsed, then toggle their overlay
	 * through showOverlay.
	 */
	public void showPlayerOverlay()
	{
		if(!panelsExpanded) expandPanels();
		showOverlay(achievementPanel,bonusPanel);
	}
	
	public void showPlayerPanel()
	{
		if(!panelsExpanded) expandPanels();
		showOverlay(playerBackPanel,playerPanel);
	}
	
	/**
	 * Returns early before the icon is bound. The thresholds are exclusive upper bounds: 899 shows
	 * excellent, 1500 shows good, and 6000 or more shows bad at 0.8 alpha, while every other icon
	 * uses full alpha.
	 */
	public void updatePing(long rtt)
	{
		if(pingIcon==null) return;
		float alpha=1.0f;
		
		if(rtt<900L) pingIcon.setImageResource(DrawableIds.ping_excellent);
		else if(rtt<2000L) pingIcon.setImageResource(DrawableIds.ping_good);
		else if(rtt<4000L) pingIcon.setImageResource(DrawableIds.ping_fair);
		else if(rtt<6000L) pingIcon.setImageResource(DrawableIds.ping_poor);
		else 
		{
			pingIcon.setImageResource(DrawableIds.ping_bad);
			alpha=0.8f;
		}
		
		ViewHelper.setAlpha(pingIcon,alpha);
	}

	/**
	 * With useHandler false, the icon is updated on the calling thread, which must be the UI
	 * thread. Otherwise the update is posted with runOnUiThread, and it is dropped when the
	 * fragment is detached.
	 */
	public void updatePingAsync(final long rtt,boolean useHandler)
	{
		if(!useHandler)
		{
			updatePing(rtt);
			return;
		}
		
		if(getActivity()!=null)
		{
			getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					updatePing(rtt);
				}
			});
		}
	}
	
	/**
	 * This sets panelsExpanded to true. showPlayerOverlay and showPlayerPanel call it first while
	 * the flag is false.
	 */
	protected void expandPanels()
	{
		// Shows the loading panels and icon that collapsePanels hides, and gives backButton the
		// "shown" drawable for the current screen size.
		loadingPanelA.setVisibility(View.VISIBLE);
		loadingPanelB.setVisibility(View.VISIBLE);
		loadingIcon.setVisibility(View.VISIBLE);
		
		int backgroundId=0;
		
		if(ScreenLayout.getSize()==1) backgroundId=DrawableIds.panel_shown_small;
		else if(ScreenLayout.getSize()==2) backgroundId=DrawableIds.panel_shown_normal;
		else if(ScreenLayout.getSize()==3) backgroundId=DrawableIds.panel_shown_large;
		
		backButton.setBackgroundResource(backgroundId);
		panelsExpanded=true;
	}
	
	/**
	 * Called with playerInfoPanel for the own info and with friendInfoPanel for a friend; every
	 * call here passes full as true.
	 */
	public abstract void bindPlayerInfo(PlayerInfo playerInfo,ViewGroup view,boolean full);
}
