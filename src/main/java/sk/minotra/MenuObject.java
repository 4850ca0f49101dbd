/*
 * A menu entry that holds its position, size, kind, text, image, price and action strings. vpaint
 * draws it in the style chosen by iType: 0 is a title (an image, or text on a filled band), 1 is a
 * text item with its price one line below, and 2 is an image with text to its right. Colours come
 * from Styles and change when the entry has focus. iGetWidthText gives the width needed for the
 * text, but never less than a given minimum.
 */
package sk.minotra;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuObject {
	public int iX = 0;

	public int iY = 0;

	public int iWidth = 0;

	public int iHeight = 0;

	/**
	 * Only types 0, 1 and 2 are drawn; any other value paints nothing.
	 */
	public int iType = 0;

	public int iAlign = Graphics.HCENTER;

	public String sDisplayText = "";

	public Image imDisplayImage = null;

	public Font fThis = null;

	public String sAction = "";

	public String sActionDetails = "";

	public int iID = 0;

	public String sAlertMsg = "";

	public String sPrice = "";

	public MenuObject() {

	}

	public MenuObject(int iX, int iY, int iWidth, int iHeight, int iType) {
		this.iX = iX;
		this.iY = iY;
		this.iWidth = iWidth;
		this.iHeight = iHeight;
		this.iType = iType;
	}

	public MenuObject(int iX, int iY, int iWidth, int iHeight, int iType,
			String sDisplayText) {
		this.iX = iX;
		this.iY = iY;
		this.iWidth = iWidth;
		this.iHeight = iHeight;
		this.iType = iType;
		this.sDisplayText = sDisplayText;
	}

	public MenuObject(int iType, String sDisplayText) {
		this.iType = iType;
		this.sDisplayText = sDisplayText;
	}

	public MenuObject(int iType, String sDisplayText, String sAction) {
		this.iType = iType;
		this.sDisplayText = sDisplayText;
		this.sAction = sAction;
	}

	public MenuObject(int iType, Image imDisplayImage) {
		this.iType = iType;
		this.imDisplayImage = imDisplayImage;
	}

	public MenuObject(int iType, String idText, Image imDisplayImage,
			String sDisplayText, String sAction) {
		this.iType = iType;
		// Throws NumberFormatException if idText is not a decimal integer.
		this.iID = Integer.parseInt(idText);
		this.imDisplayImage = imDisplayImage;
		this.sDisplayText = sDisplayText;
		this.sAction = sAction;
	}

	public void vpaint(Graphics g, boolean focus) {
		switch (iType) {
		case 0: // title

			if (imDisplayImage != null) {
				g.drawImage(imDisplayImage, iWidth / 2, iY, Graphics.TOP
						| Graphics.HCENTER);
			} else if (sDisplayText.length() > 0) {
				g.setColor(Styles.HEADER_BACK);
				g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
						Font.SIZE_MEDIUM));
				// The band is the font height plus 2 pixels, so the title text has a 1-pixel
				// margin.
				g.fillRect(iX, iY, iWidth, (g.getFont().getHeight() + 2));
				g.setColor(Styles.HEADER_COLOR);
				g.drawString(sDisplayText, iX + iWidth / 2, iY, Graphics.TOP
						| Graphics.HCENTER);
			}

			break;
		case 1: // normal menu item
			g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
					Font.SIZE_SMALL));

			if (focus) {
				g.setColor(Styles.MENU_COLOR_HI);
				g.fillRect(iX - 1, iY, iWidth, iHeight);
				g.setColor(Styles.MENU_BACK_HI);
				g.drawString(sDisplayText, iX + iWidth / 2, iY,
						Graphics.TOP | Graphics.HCENTER);
				// The price is drawn one small-font line below the text, so iHeight must cover two
				// lines for the price to sit inside the filled area.
				g.drawString(sPrice, (iX + iWidth / 2), (iY + (g.getFont()
						.getHeight())), Graphics.TOP | Graphics.HCENTER);
			} else {
				g.setColor(Styles.MENU_BACK);

				// Fill only when there is no background image
				if ((!Styles.BG_IMG_EXISTS)) {
					g.fillRect(iX, iY, iWidth, iHeight);
				}
				g.setColor(Styles.MENU_COLOR_HI); // default font color

				g.drawString(sDisplayText, iX + iWidth / 2, iY,
						Graphics.TOP | Graphics.HCENTER);
				g.drawString(sPrice, (iX + iWidth / 2), (iY + (g.getFont()
						.getHeight())), Graphics.TOP | Graphics.HCENTER);
			}
			if (Styles.IS_LINE_REQ) {
				g.setColor(Styles.LINE_COLOR);
				// A separator is drawn 2 pixels above the item whenever Styles.IS_LINE_REQ is set,
				// whether or not the item has focus.
				g.drawLine(iX, iY - 2, iWidth, iY - 2);
			}
			break;
		case 2: // offerings menu item
			g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
					Font.SIZE_SMALL));

			if (focus) {
				g.setColor(Styles.ODP_BACK_HI); // highlighted back color
				g.fillRect(iX, iY, iWidth, iHeight);
				g.setColor(Styles.ODP_COLOR_HI); // highlighted font color
				// Type 2 requires imDisplayImage, since its width and height position the text.
				// Anchor 0 means TOP|LEFT in MIDP.
				g.drawImage(imDisplayImage, iX, iY + 2, 0);
				// The text starts 10 pixels right of the image, and its top is at the image's
				// vertical middle.
				g.drawString(sDisplayText, iX
						+ (imDisplayImage.getWidth() + 10),
						(iY + (imDisplayImage.getHeight() / 2)), 0);
			} else {
				g.setColor(Styles.ODP_BACK);

				// Fill only when there is no background image
				if ((!Styles.BG_IMG_EXISTS)) {
					g.fillRect(iX, iY, iWidth, iHeight);
				}

				g.setColor(Styles.ODP_COLOR);
				g.drawImage(imDisplayImage, iX, iY + 2, 0);
				g.drawString(sDisplayText, iX
						+ (imDisplayImage.getWidth() + 10),
						(iY + (imDisplayImage.getHeight() / 2)), 0);
			}

			break;
		}

	}

	/**
	 * Adds up the small plain font's width for each character and adds 10 pixels of padding. For
	 * example, 50 pixels of text gives 60, so it returns 60 for iWidth 40 and 80 for iWidth 80.
	 */
	public int iGetWidthText(Graphics g, int iWidth) {
		int iLen = 0;
		for (int i = 0; i < sDisplayText.length(); i++) {
			iLen += (Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
					Font.SIZE_SMALL).charWidth(sDisplayText.charAt(i)));
		}
		iLen += 10;
		if (iLen > iWidth)
			return iLen;

		return (iWidth);
	}

}
