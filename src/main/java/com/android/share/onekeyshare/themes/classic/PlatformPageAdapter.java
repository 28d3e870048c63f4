/*
 * Builds the panel content as a vertical LinearLayout of horizontal rows, each holding up to
 * lineSize equal-width cells. Each cell is a TextView with its icon above its text. A CustomerLogo
 * supplies its own bitmap and label. A Platform's icon and name are looked up as resources derived
 * from its lowercased name. Every cell forwards its click, together with its item, to the owning
 * page.
 */
package com.android.share.onekeyshare.themes.classic;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.android.share.onekeyshare.CustomerLogo;

import java.util.ArrayList;

/** 平台格子的排列：每行lineSize个，平台显示图标和名称，自定义图标显示logo和标签 */
public class PlatformPageAdapter {

	private PlatformPage page;
	private ArrayList<Object> cells;
	private int lineSize;

	public PlatformPageAdapter(PlatformPage page, ArrayList<Object> cells, int lineSize) {
		this.page = page;
		this.cells = cells;
		this.lineSize = lineSize;
	}

	public View getView(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// line starts null, but index 0 always satisfies i % lineSize == 0, so a row exists before
		// the first addView. A lineSize of 0 would throw ArithmeticException here.
		LinearLayout line = null;
		for (int i = 0; i < cells.size(); i++) {
			// A new row starts at every multiple of lineSize. For example, 6 cells with lineSize 4
			// give one row of 4 and one row of 2.
			if (i % lineSize == 0) {
				line = new LinearLayout(context);
				// Setting weightSum to lineSize keeps cells in a short last row the same width as
				// cells in full rows, instead of stretching them.
				line.setWeightSum(lineSize);
				layout.addView(line);
			}
			// Width 0 with weight 1 makes each cell take exactly 1/lineSize of the row width.
			line.addView(getCell(context, cells.get(i)),
					new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		return layout;
	}

	private View getCell(Context context, final Object item) {
		TextView cell = new TextView(context);
		cell.setGravity(Gravity.CENTER);
		cell.setPadding(0, 20, 0, 20);
		Drawable icon;
		if (item instanceof CustomerLogo) {
			icon = new BitmapDrawable(context.getResources(), ((CustomerLogo) item).logo);
			cell.setText(((CustomerLogo) item).label);
		} else {
			// 平台的名称和图标按平台名取 ssdk_xxx 和 ssdk_oks_classic_xxx
			Resources res = context.getResources();
			// The lowercased platform name becomes the resource suffix. For example, a platform
			// named Foo looks up ssdk_oks_classic_foo and ssdk_foo.
			String name = ((Platform) item).getName().toLowerCase();
			// getIdentifier returns 0 when no drawable has that name, and getDrawable(0) then
			// throws Resources.NotFoundException, so every listed platform needs both resources.
			icon = context.getDrawable(res.getIdentifier("ssdk_oks_classic_" + name, "drawable", context.getPackageName()));
			cell.setText(res.getIdentifier("ssdk_" + name, "string", context.getPackageName()));
		}
		// The icon is placed in the top slot, so it sits above the text.
		cell.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				page.onCellClick(v, item);
			}
		});
		return cell;
	}
}
