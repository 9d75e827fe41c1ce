/*
 * Builds a horizontally scrolling level map: one inflated item per level, laid out in a row at
 * random heights and joined by lines drawn between their centres. setup() takes the activity as
 * the click listener and posts bindLevelItems so it runs once the view has a width and height.
 * That method builds the items and posts a second pass. The second pass records each item's
 * centre, builds the line Paint through setupLines and animates to the furthest unlocked item.
 * onScrollChanged clamps scrolling at currentLevelMaxScrollX, so the user cannot scroll past that
 * item. refreshLevelStates reapplies icons and scroll limits after progress changes.
 */
package com.obmeto.customComponents;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmeto.R;

import java.util.ArrayList;
import java.util.Random;

public class LevelMapScrollView extends HorizontalScrollView{
	int wantedWidth,wantedHeight,levelMapLineColor,levelMapUnsolvedFontColor,levelMapSolvedFontColor;
	Activity activity;
	View levelItem;
	Random random;
	LinearLayout llLevelsMapHolder;
	LayoutInflater mInflater;
	IOnLevelItemClicked onItemClickedListener;
	float deviceDensity,levelItemTextSizeInSP,lineStrokeWidth;
	/**
	 * currentLevelMaxScrollX is the scroll limit enforced in onScrollChanged. HALF_SCREEN_DISTANCE
	 * is half the view width minus cellIconWidth; it serves as the first item's left margin and
	 * the last item's right margin, so those items can be scrolled to the middle.
	 */
	int currentLevelMaxScrollX,currentScrollX,HALF_SCREEN_DISTANCE,DISTANCE_BETWEEN_ITEMS,cellIconWidth;
	int iconLockedResID,iconUnsolvedResID,iconSolvedResID,iconInfinityResID;
	Paint paint;
	/**
	 * Index i holds level i+1, in the same order as the children of llLevelsMapHolder.
	 */
	ArrayList<LevelItemHolder> listOfLevelHolderItems=new ArrayList<LevelMapScrollView.LevelItemHolder>();
	LevelMapScrollView mLevelMapScrollView =this;
	TextView txtLevel;RelativeLayout rlLevel,rlLevelBgd;
	double deviceScreenInInches;
	/**
	 * maxSolvedLevel is a zero-based item index: items below it show as solved, the item equal to
	 * it as current, and items above it as locked.
	 */
	int maxSolvedLevel=0,totalLevelsCount=0;
	
	public interface IOnLevelItemClicked
	{
		public void onLockedLevelItemClicked();
		/**
		 * levelNumber is one-based: item index plus one.
		 */
		public void onUnlockedLevelItemClicked(int levelNumber);
	}
	
	public LevelMapScrollView(Context context) {
		super(context);
		this.currentLevelMaxScrollX=0;
		this.currentScrollX=0;
		this.HALF_SCREEN_DISTANCE=0;
		this.DISTANCE_BETWEEN_ITEMS=0;
		this.cellIconWidth=0;
		this.deviceDensity=1;
		setBasics();
	}
	
	public LevelMapScrollView(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.currentLevelMaxScrollX=0;
		this.currentScrollX=0;
		this.HALF_SCREEN_DISTANCE=0;
		this.DISTANCE_BETWEEN_ITEMS=0;
		this.cellIconWidth=0;
		this.deviceDensity=1;
		setBasics();
	}	

	private void setBasics()
	{
		this.deviceDensity=getResources().getDisplayMetrics().density;
		this.levelMapUnsolvedFontColor=Color.WHITE;this.levelMapSolvedFontColor=Color.WHITE;this.levelMapLineColor=Color.WHITE;
		this.iconLockedResID=R.drawable.ic_launcher;this.iconUnsolvedResID=R.drawable.ic_launcher;this.iconSolvedResID=R.drawable.ic_launcher;this.iconInfinityResID=R.drawable.ic_launcher;
		this.setVerticalScrollBarEnabled(false);this.setHorizontalScrollBarEnabled(false);
		this.setBackgroundColor(Color.DKGRAY);
		// Must be set before the setters on the next line, since they branch on it; while still 0
		// every setter would take the smallest-screen branch.
		this.deviceScreenInInches=getScreenSizeInInches(this.getContext());
		this.totalLevelsCount=100;
		// Passing null resolves to colour 0, so this replaces the dark grey set above with a
		// transparent background.
		setLevelItemTextSizeInSP(23);setDistanceBetweenLevelItems(50);setLineStrokeWidth(10);setBackgroundColorHexValue(null);
		setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	}
	public void setOnLevelItemClickItemListener(IOnLevelItemClicked listener)
	{
		this.onItemClickedListener=listener;
	}
	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Before bindLevelItems sets a limit, currentLevelMaxScrollX is 0, so any rightward scroll
		// is snapped back to 0.
		if(l>=currentLevelMaxScrollX)
			scrollTo(currentLevelMaxScrollX, t);
	}
	public void setDimensions(int width,int height)
	{
		this.wantedWidth=width;
		this.wantedHeight=height;
		
		// Only the pair 0,0 means match parent; a single zero is used as a literal size of 0.
		if(width==0 && height==0)
			setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		else
			setLayoutParams(new RelativeLayout.LayoutParams(width, height));
	}
	public void setLineStrokeWidth(float lineStrokeWidth)
	{
		if(deviceScreenInInches<6)//4.5 devices
			lineStrokeWidth=lineStrokeWidth*1f;
		else if(deviceScreenInInches<9)//tablets
			lineStrokeWidth=lineStrokeWidth*1.5f;
		else
			lineStrokeWidth=lineStrokeWidth*2f;
		// Worked case: 10 on a 7-inch screen at density 2 becomes 10 * 1.5 * 2 = 30 pixels.
		this.lineStrokeWidth=lineStrokeWidth*deviceDensity;
	}
	public void setBackgroundColorHexValue(String backgroundColorHexValue)
	{
		//hex value with or without a leading #; null or empty gives a transparent background
		this.setBackgroundColor(getColorFromHexValue(backgroundColorHexValue));
	}
	public void setBackgroundDrawableResource(int backgroundDrawableResourceID)
	{
		this.setBackgroundResource(backgroundDrawableResourceID);
	}
	public void setBackgroundDrawableRes(Drawable backgroundDrawableres)
	{
	    this.setBackground(backgroundDrawableres);
	}
	public void setLevelItemTextSizeInSP(float levelItemTextSizeInSP)
	{
		if(deviceScreenInInches<6)//4.5 devices
			levelItemTextSizeInSP=levelItemTextSizeInSP*1f;
		else if(deviceScreenInInches<9)//tablets
			levelItemTextSizeInSP=levelItemTextSizeInSP*1.5f;
		else
			levelItemTextSizeInSP=levelItemTextSizeInSP*2f;
		// Stored in sp without density, because TextView.setTextSize(float) interprets its value
		// as sp.
		this.levelItemTextSizeInSP=levelItemTextSizeInSP;
	}
	public void setDistanceBetweenLevelItems(int distanceBetweenLevelItems)
	{
		if(deviceScreenInInches<6)//4.5 devices
			distanceBetweenLevelItems=distanceBetweenLevelItems*1;
		else if(deviceScreenInInches<9)//tablets
			distanceBetweenLevelItems=Math.round(distanceBetweenLevelItems*1.5f);
		else
			distanceBetweenLevelItems=distanceBetweenLevelItems*2;
		// Worked case: 50 on a tablet at density 1.5 gives round(75) = 75, then round(112.5) = 113
		// pixels.
		this.DISTANCE_BETWEEN_ITEMS=Math.round(distanceBetweenLevelItems*deviceDensity);
	}
	public int getMaxSolvedLevel() {
		return maxSolvedLevel;
	}
	public void setMaxSolvedLevel(int currentLevel) {
		this.maxSolvedLevel = currentLevel;
	}
	public int getTotalLevelsCount() {
		return totalLevelsCount;
	}
	public void setTotalLevelsCount(int totalLevelsCount) {
		this.totalLevelsCount = totalLevelsCount;
	}
	public void setup(Activity activity)
	{
		this.activity=activity;
		this.mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The activity must implement IOnLevelItemClicked or this cast throws ClassCastException;
		// it also replaces any listener set earlier.
		this.onItemClickedListener=(IOnLevelItemClicked) this.activity;
		this.llLevelsMapHolder=new LinearLayout(getContext());
		
		if(wantedWidth==0 && wantedHeight==0)
			llLevelsMapHolder.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		else
			llLevelsMapHolder.setLayoutParams(new FrameLayout.LayoutParams(wantedWidth, wantedHeight));
		
		// Posted so bindLevelItems runs after layout, when getWidth and getHeight return real
		// sizes; setters called right after setup still take effect.
		post(new Runnable() {
		    @Override
		    public void run() {
					bindLevelItems();
			    }
		});
	}
	public void setupLevelMapTextColors(int mLevelMapLineColor,int mLevelMapSolvedFontColor,int mLevelMapUnsolvedFontColor)
	{
		// A zero argument keeps the current value, so colour 0 cannot be chosen through this
		// method.
		if(mLevelMapLineColor!=0)
			this.levelMapLineColor=mLevelMapLineColor;
		if(mLevelMapSolvedFontColor!=0)
			this.levelMapSolvedFontColor=mLevelMapSolvedFontColor;
		if(mLevelMapUnsolvedFontColor!=0)
			this.levelMapUnsolvedFontColor=mLevelMapUnsolvedFontColor;
	}
	public void setupLevelMapIconResIDs(int mIconSolvedResID,int mIconUnsolvedResID,int mIconLockedResID,int mIconInfinityResID)
	{
		if(mIconSolvedResID!=0)
			this.iconSolvedResID=mIconSolvedResID;
		if(mIconUnsolvedResID!=0)
			this.iconUnsolvedResID=mIconUnsolvedResID;
		if(mIconLockedResID!=0)
			this.iconLockedResID=mIconLockedResID;
		// Assigned even when zero: passing 0 turns off the infinity item, as isInfinityEnabled
		// checks for a nonzero ID.
		this.iconInfinityResID=mIconInfinityResID;
	}
	public void refreshLevelStates(int mCurrentLevel,int mMaxUnlockedLevel)
	{
		this.setMaxSolvedLevel(mMaxUnlockedLevel);
		
		// Indices past the last child are clamped to it; with 100 items and 150 unlocked, child 99
		// is used. Children must already exist, so call this after bindLevelItems has run.
		currentLevelMaxScrollX=getScrollOriginToView(mLevelMapScrollView,llLevelsMapHolder.getChildAt(mMaxUnlockedLevel>=llLevelsMapHolder.getChildCount()?llLevelsMapHolder.getChildCount()-1:mMaxUnlockedLevel));
		currentScrollX=getScrollOriginToView(mLevelMapScrollView,llLevelsMapHolder.getChildAt(mCurrentLevel>=llLevelsMapHolder.getChildCount()?llLevelsMapHolder.getChildCount()-1:mCurrentLevel));
		scrollTo(currentScrollX, 0);
		
		if(listOfLevelHolderItems!=null && listOfLevelHolderItems.size()>0)
		{
			for(int i=0;i<listOfLevelHolderItems.size();i++)
				this.setLevelResources(i);
		}
	}
	
	private void setLevelResources(int index)
	{
		// With infinity enabled, the last item shows the infinity icon and no number; with 100
		// items, indices 0 to 98 are numbered and 99 is infinity.
		if(index<(isInfinityEnabled()?listOfLevelHolderItems.size()-1:listOfLevelHolderItems.size()))
		{
			listOfLevelHolderItems.get(index).txtLevel.setText(String.valueOf((index+1)));
			listOfLevelHolderItems.get(index).txtLevel.setVisibility(View.VISIBLE);
			// With maxSolvedLevel 3, items 0 to 2 are solved, item 3 is current, and items 4 and
			// up are locked with their number hidden.
			if(index<this.maxSolvedLevel)//below current level
			{
				listOfLevelHolderItems.get(index).rlLevel.setBackgroundResource(this.iconSolvedResID);
				listOfLevelHolderItems.get(index).txtLevel.setTextColor(this.levelMapSolvedFontColor);
			}
			else if(index>this.maxSolvedLevel)//above current level
			{
				listOfLevelHolderItems.get(index).rlLevel.setBackgroundResource(this.iconLockedResID);
				listOfLevelHolderItems.get(index).txtLevel.setVisibility(View.INVISIBLE);
			}
			else
			{//current level
				listOfLevelHolderItems.get(index).rlLevel.setBackgroundResource(this.iconUnsolvedResID);
				listOfLevelHolderItems.get(index).txtLevel.setTextColor(this.levelMapUnsolvedFontColor);
			}
		}
		else
		{
			listOfLevelHolderItems.get(index).rlLevel.setBackgroundResource(this.iconInfinityResID);
			listOfLevelHolderItems.get(index).txtLevel.setVisibility(View.INVISIBLE);
		}
	}
	
	private boolean isInfinityEnabled()
	{
		return this.iconInfinityResID!=0?true:false;
	}
	
	void bindLevelItems()
	{
		random=new Random();
		
		// Half the solved icon's intrinsic width is used as an item's half-width for margins and
		// vertical placement.
		cellIconWidth=getResources().getDrawable(R.drawable.level_solved_icon).getIntrinsicWidth()/2;
		
		// Worked case: width 1080 and a 120-pixel icon give cellIconWidth 60 and
		// HALF_SCREEN_DISTANCE 480.
		HALF_SCREEN_DISTANCE=this.getWidth()/2-cellIconWidth;
		
		for(int i=0;i<totalLevelsCount;i++)
		{
			levelItem = mInflater.inflate(R.layout.level_map_item, null);
			txtLevel=(TextView)levelItem.findViewById(R.id.txtLevel);
			rlLevel =(RelativeLayout)levelItem.findViewById(R.id.rlLevel);
			txtLevel.setTextSize(levelItemTextSizeInSP);
			LinearLayout.LayoutParams levelItemParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			levelItemParams.setMargins(i==0?HALF_SCREEN_DISTANCE:DISTANCE_BETWEEN_ITEMS, 0, 0, 0);//leave distance from left for the first item
			// These margins replace the left margin set above; with a single level, item 0 gets
			// these instead of the half-screen left margin.
			if(i==totalLevelsCount-1)
				levelItemParams.setMargins(DISTANCE_BETWEEN_ITEMS, 0, HALF_SCREEN_DISTANCE, 0);//leave distance from right for the last item
			
			rlLevel.setLayoutParams(levelItemParams);
			llLevelsMapHolder.addView(rlLevel, i);
			
			listOfLevelHolderItems.add(i,new LevelItemHolder(rlLevel, txtLevel));
			
			int randomY=0;
			
			// The first and last items sit vertically centred.
			if(i==0 || i==totalLevelsCount-1)//start and end
				randomY=this.getHeight()/2-cellIconWidth;
			else//anywhere in-between
			{
				// nextInt needs a positive bound, so the height must exceed three icon half-widths
				// when there are more than two levels. Worked case: height 600, cell 60 gives 0 to
				// 419, and values under 60 are raised to 60.
				randomY=random.nextInt(this.getHeight()-(cellIconWidth*3));
				if(randomY<cellIconWidth)
					randomY=cellIconWidth;
			}
			
			rlLevel.setY(randomY);
			
			// Read back in CustomOnClickListener as the zero-based item index.
			rlLevel.setTag(i);//tag with the level index
			rlLevel.setOnClickListener(new CustomOnClickListener());
		}
		
		// Run after every holder exists, because setLevelResources compares each index with the
		// list size to find the infinity item.
		for(int i=0;i<totalLevelsCount;i++)
			setLevelResources(i);
		
		this.addView(llLevelsMapHolder);	
		
		// Posted again so the holder has been laid out and screen locations are valid.
		mLevelMapScrollView.post(new Runnable() {
			@Override
			public void run() {
				int childLoc[]=new int[2];
				int[] location = new  int[2];
				
				mLevelMapScrollView.getLocationOnScreen(location);
				for(int i=0;i<listOfLevelHolderItems.size();i++)
				{
					// Subtracting this view's screen location turns each item's screen centre into
					// coordinates relative to this view.
					listOfLevelHolderItems.get(i).rlLevel.getLocationOnScreen(childLoc);
					//centre of the level item, relative to this scroll view
					listOfLevelHolderItems.get(i).setPosition(new  Point (
							childLoc[0]+(listOfLevelHolderItems.get(i).rlLevel.getWidth()/2)-location[0],
							childLoc[1]+(listOfLevelHolderItems.get(i).rlLevel.getHeight()/2)-location[1] ));
				}
				
				setupLines();
				
				// Recomputed now that the children have their final layout positions.
				currentLevelMaxScrollX=getScrollOriginToView(mLevelMapScrollView,llLevelsMapHolder.getChildAt(maxSolvedLevel>=llLevelsMapHolder.getChildCount()?llLevelsMapHolder.getChildCount()-1:maxSolvedLevel));
				
				// Animates the scrollX property over one second, ending exactly at the clamp
				// limit.
				ObjectAnimator scrollAnimation = ObjectAnimator.ofInt(mLevelMapScrollView,"scrollX",currentLevelMaxScrollX);
				scrollAnimation.setDuration(1000);
				scrollAnimation.start();
			}
		});
		
	}
	
	private final class CustomOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			int tag=(Integer) v.getTag();
			
			// Only items past maxSolvedLevel count as locked; the current item is reported as
			// unlocked, and tag 0 reports level 1.
			if(tag>maxSolvedLevel)
			{
				if(onItemClickedListener!=null)
					onItemClickedListener.onLockedLevelItemClicked();
			}
			else
			{
				if(onItemClickedListener!=null)
					onItemClickedListener.onUnlockedLevelItemClicked(tag+1);
			}
		}
	}
	
	/**
	 * Positions are stored just before this in the same posted runnable; invalidate then triggers
	 * onDraw to draw the lines with this Paint.
	 */
	public void setupLines()
	{
		paint = new Paint();
        paint.setColor(levelMapLineColor);
        paint.setStrokeWidth(lineStrokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        this.invalidate();
	}
	
	public int getScrollOriginToView(final LevelMapScrollView scrollViewParent, final View view)
	{
		Point childOffset = new Point();
	    getDeepChildOffset(scrollViewParent, view.getParent(), view, childOffset);
	    // Worked case: an item whose left edge is at 2000 with HALF_SCREEN_DISTANCE 480 gives
	    // scroll 1520, placing that edge 480 pixels from the left edge.
	    return childOffset.x-HALF_SCREEN_DISTANCE;
	}
	
	/**
	 * Smoothly scrolls so that the specified view sits about the middle of the screen.
	 * @param scrollViewParent Parent ScrollView
	 * @param view View to which we need to scroll.
	 */
	public void scrollToView(final LevelMapScrollView scrollViewParent, final View view) {
	    // Get deepChild Offset
	    Point childOffset = new Point();
	    getDeepChildOffset(scrollViewParent, view.getParent(), view, childOffset);
	    // Scroll to child.
	    scrollViewParent.smoothScrollTo(childOffset.x-HALF_SCREEN_DISTANCE, 0);
	}

	/**
	 * Sums getLeft and getTop from child up through each parent until mainParent. The view must be
	 * a descendant of mainParent, otherwise the walk runs past it and the cast to ViewGroup fails.
	 */
	private void getDeepChildOffset(final ViewGroup mainParent, final ViewParent parent, final View child, final Point accumulatedOffset)
	{
	    ViewGroup parentGroup = (ViewGroup) parent;
	    accumulatedOffset.x += child.getLeft();
	    accumulatedOffset.y += child.getTop();
	    //If parent is not the main parent then keep calling this recursively
	    if (parentGroup.equals(mainParent) == false) {
	        getDeepChildOffset(mainParent, parentGroup.getParent(), parentGroup,     accumulatedOffset);
	    }
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(listOfLevelHolderItems!=null && listOfLevelHolderItems.size()>0)
		{
			// Stops one short of the end, drawing each segment from item i to item i+1.
			for(int i=0;i<listOfLevelHolderItems.size()-1;i++)
				if(listOfLevelHolderItems.get(i).getPosition()!=null)
					canvas.drawLine(listOfLevelHolderItems.get(i).getPosition().x, listOfLevelHolderItems.get(i).getPosition().y, listOfLevelHolderItems.get(i+1).getPosition().x, listOfLevelHolderItems.get(i+1).getPosition().y, paint);
		}
	}
	
	class LevelItemHolder
	{
		RelativeLayout rlLevel;
		TextView txtLevel;
		/**
		 * Centre of the item relative to the scroll view; null until the second posted pass fills
		 * it.
		 */
		Point position;
		protected LevelItemHolder(RelativeLayout rl,TextView txt) 
		{
			rlLevel=rl;txtLevel=txt;
		}
		public Point getPosition() {
			return position;
		}
		public void setPosition(Point position) {
			this.position = position;
		}
	}
	
	public static int getColorFromHexValue(String hexColorValue)
	{
		// Null or empty returns 0, which is a fully transparent colour.
		if(hexColorValue==null || hexColorValue.equalsIgnoreCase(""))
			return  0;
		
		// A leading # is added only if none appears; "FF0000" becomes "#FF0000". parseColor throws
		// IllegalArgumentException on text it cannot parse.
		if(!hexColorValue.contains("#"))
			hexColorValue="#"+hexColorValue;
		
		return Color.parseColor(hexColorValue);
	}
	
	public static float convertSpToPixels(float sp, Context context) {
	    // Scales sp by the display's scaled density to give pixels.
	    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
	}
	
	public double getScreenSizeInInches(Context context)
	{
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics dm=new DisplayMetrics();

		windowManager.getDefaultDisplay().getMetrics(dm);

		int screenWidth = dm.widthPixels;
		int screenHeight=dm.heightPixels;
		int dens=dm.densityDpi;
		double wi=(double)screenWidth/(double)dens;
		double hi=(double)screenHeight/(double)dens;
		double x = Math.pow(wi,2);
		double y = Math.pow(hi,2);
		// Diagonal in inches from pixel size over densityDpi; 1080 by 1920 at 480 dpi gives 2.25
		// and 4, so about 4.59 inches.
		double screenInches = Math.sqrt(x+y);

		return screenInches;
	}
}
