/*
 * Shows six rows of stage bonuses read from BonusSelector by position. Each row gets a balloon
 * icon by bonus type, the count, a title and description built from string resources, and a
 * rounded counter background by bonus colour. Row views are inflated once per position and kept in
 * views. notifyDataSetChanged is overridden to do nothing, so the list redraws only through
 * refresh.
 */
package app.bingo.view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.coupon.BonusSelector;
import eu.zenlavio.androidlib.AppContext;
import eu.zenlavio.androidlib.RoundRectDrawable;
import eu.zenlavio.androidlib.ScreenLayout;
import eu.zenlavio.androidlib.ViewUtils;
import eu.zenlavio.bingo.game.GDBingoHDApplication;
import eu.zenlavio.bingohd.R;

import model.Named;

public class StageBonusAdapter extends BaseAdapter {

	/**
	 * Rounder corners on layouts other than large: 10 against 5.
	 */
	private final static int cornerRadius = ScreenLayout.isLarge() ? 5 : 10;
	private static final int redColor = Color.rgb(162, 23, 70);
	private static final int greenColor = Color.rgb(118, 143, 41);// 0x768f29
	private static final int grayColor = Color.rgb(92, 92, 92);// 0x5C5C5C
	
	private class StageBonusViews {
		public ImageView icon = null;
		public TextView description = null;
		public TextView number = null;
		public TextView title = null;
	}

	private final Drawable redIcon;
	private final Drawable blueIcon;
	private final Drawable grayCounter;
	private final Drawable greenCounter;
	private final Drawable redCounter;

	private final View[] views = new View[6];

	public StageBonusAdapter(){

		// Icon resources are chosen by screen size class and stay 0 for any layout other than
		// large or xlarge.
		int blueIconResId = 0, redIconResId = 0;

		if (ScreenLayout.isLarge()){
			redIconResId = R.drawable.room_balloons_red_large;
			blueIconResId = R.drawable.room_balloons_blue_large;
		}
		else if ((ScreenLayout.isXLarge())){
			redIconResId = R.drawable.room_balloons_red_xlarge;
			blueIconResId = R.drawable.room_balloons_blue_xlarge;
		}
		
		redIcon = ContextCompat.getDrawable(AppContext.getContext(), redIconResId);
		blueIcon = ContextCompat.getDrawable(AppContext.getContext(), blueIconResId);
		
		grayCounter = new RoundRectDrawable(grayColor, cornerRadius);
		greenCounter =	new RoundRectDrawable(greenColor, cornerRadius);
		redCounter = 	new RoundRectDrawable(redColor, cornerRadius);	
	}
	
	
	private View bindStageBonus(View retval, final int position) {
		
		String countString = null;	
		String title = null;
		String description = null;
		StageBonusViews vh = (StageBonusViews)retval.getTag();
		
		final Named bonus = BonusSelector.getInstance().getBonus(position);
		
		// With no bonus at this position the row is returned as it was, still showing what it last
		// held.
		if (bonus == null){
			return retval;
		}

		switch (bonus.type){
		case 1:
			vh.icon.setImageDrawable(this.redIcon);
			// Count 1 takes the singular word, 2 to 4 take BM_Numbers, and 0 or 5 and up take
			// BM2_Numbers. For example, 3 gives BM_Numbers and 7 gives BM2_Numbers; the same rule
			// applies to lines below.
			if (bonus.count == 1)
				countString = AppContext.getString(R.string.BM_Number);
			else
				countString = bonus.count < 5 && bonus.count != 0 ? AppContext.getString(R.string.BM_Numbers)
											  : AppContext.getString(R.string.BM2_Numbers);		
			break;
		case 2:
			vh.icon.setImageDrawable(this.blueIcon);
			if (bonus.count == 1)
				countString = AppContext.getString(R.string.BM_Line);	
			else
				countString = bonus.count < 5 && bonus.count != 0 ? AppContext.getString(R.string.BM_Lines)
											  : AppContext.getString(R.string.BM2_Lines);		
			break;
		default: 
			// A type other than 1 or 2 throws while the row is bound.
			throw new RuntimeException("Wrong StageBonusType: " + bonus.type);
		}

		title =  countString;
		// The description is filled with the count, the chosen word and the ball count.
		description = AppContext.getFormattedString(R.string.BM_Hit_nbefore_balls, bonus.count, countString, bonus.balls);
			
		vh.title.setText(title);
		vh.description.setText(description);
		vh.number.setText(Integer.toString(bonus.count));
		
		Drawable background = null;
		
		// Only colours 0, 1 and 3 have a drawable; any other value passes a null background.
		switch (bonus.color){
		case 0: background = this.grayCounter; break;
		case 1:  background = this.greenCounter; break;
		case 3: background = this.redCounter; break;
		}
		
		ViewUtils.setBackground(retval, background);
		
		return retval;
	}
	
	public void refresh() {
		// Calls the BaseAdapter method directly, skipping the empty override below.
		super.notifyDataSetChanged();
	}
	
	// Updates are only propagated through refresh()
	@Override
	public void notifyDataSetChanged() {		
	}

	@Override
	public int getCount() {
		// Always six rows, whether or not BonusSelector has a bonus for each.
		return views.length;
	}

	@Override
	public Object getItem(int position) {
		// The cached row view, which is null until getView has built that position.
		return views[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			
		View retVal = null;
		
		// A passed-in view is reused as it is; otherwise the view cached for this position is
		// used, or a new one is inflated, given its holder and cached.
		if(convertView != null)
			retVal = convertView;
		else if((retVal = views[position]) == null) {
			LayoutInflater vi = GDBingoHDApplication.getLayoutInflater();
			retVal = vi.inflate(R.layout.utils_stage_bonus, null);	
			StageBonusViews vh = new StageBonusViews();
			vh.icon = (ImageView) retVal.findViewById(R.id.stageBonusBalloonIcon);
			vh.number = (TextView) retVal.findViewById(R.id.stageBonusNumber);
			vh.description = (TextView) retVal.findViewById(R.id.stageBonusDescription);
			vh.title = (TextView) retVal.findViewById(R.id.stageBonusTitle);
			retVal.setTag(vh);
			views[position] = retVal;
		}
		
		return bindStageBonus(retVal, position);
	}
}
