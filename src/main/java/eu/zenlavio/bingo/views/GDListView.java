package eu.zenlavio.bingo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The project's list view, inflated from layouts (the last winners list).
 */
public class GDListView extends ListView
{
	public GDListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
