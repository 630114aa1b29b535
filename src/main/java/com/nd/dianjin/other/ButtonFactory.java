/*
 * Builds a title-bar button for a style. The back kind reads 返回 and sits at the parent's left
 * edge, and the other kind reads 编辑 at the right edge. Both are 56x34 dp, centred vertically, with
 * 6 dp margins and with normal and pressed images taken from the style's config.
 */
package com.nd.dianjin.other;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.DianJinPlatform.OfferWallStyle;

/**
 * 标题栏按钮：返回在左，编辑在右
 */
public class ButtonFactory {
	public enum ButtonType {
		BACK, DOWNLOAD_EDIT
	}

	public static Button createButton(ButtonType type, OfferWallStyle style) {
		Context context = DianJinPlatform.sContext;
		boolean back = type == ButtonType.BACK;
		// The part names the style images: "back" and "back_pressed", or "edit" and
		// "edit_pressed".
		String part = back ? "back" : "edit";
		Button button = new Button(context);
		button.setText(back ? "返回" : "编辑");
		button.setTextColor(Color.WHITE);
		button.setTextSize(14.0F);
		button.setPadding(0, 0, 0, 0);
		StyleConfig config = StyleResources.getStyleConfig(style);
		StyleResources.setButtonBackground(context, button, config.image(part), config.image(part + "_pressed"));
		// Both margins are set so the same params work for either alignment.
		int margin = DensityUtils.dip2px(context, 6.0F);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 56.0F),
				DensityUtils.dip2px(context, 34.0F));
		params.addRule(back ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.leftMargin = margin;
		params.rightMargin = margin;
		button.setLayoutParams(params);
		return button;
	}
}
