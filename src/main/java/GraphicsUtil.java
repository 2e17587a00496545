/*
 * Static helpers that clip a requested source rectangle to the image before passing it to
 * FreeGraphics, plus transform constants. Image bounds are turned into logical units through the
 * ratio FreeGraphics applies, so the clipped rectangle scales back to a region inside the image.
 */
import javax.microedition.lcdui.Image;

/**
 * グラフィックスユーティリティクラス
 */
public class GraphicsUtil
{
	public static int TRANS_ROT90;
	public static int TRANS_NONE;
	public static int TRANS_ROT180;
	public static int TRANS_ROT270;
	public static int TRANS_MIRROR_ROT90;
	public static int TRANS_MIRROR_ROT180;
	public static int TRANS_MIRROR_ROT270;
	public static int TRANS_MIRROR;

	static{
		// These values match the transform constants of the MIDP Sprite class, which
		// Graphics.drawRegion accepts as its transform argument.
		TRANS_MIRROR = 2;
		TRANS_MIRROR_ROT180 = 1;
		TRANS_MIRROR_ROT270 = 4;
		TRANS_MIRROR_ROT90 = 7;
		TRANS_NONE = 0;
		TRANS_ROT180 = 3;
		TRANS_ROT270 = 6;
		TRANS_ROT90 = 5;
	}
	
	public static void drawRegion(FreeGraphics freeGraph, Image image, int x, int y, int width, int height,
			int transform, int x_dest, int y_dest, int anchor)
	{
        int iDrawOffsetX = x;
        int iDrawOffsetY = y;
        int iDrawWidth = width;
        int iDrawHeight = height;

        // A negative offset is cut off: x -10 with width 50 becomes x 0 with width 40.
        if (iDrawOffsetX < 0) {
            iDrawWidth = iDrawWidth + iDrawOffsetX;
            iDrawOffsetX = 0;
        }
        if (iDrawOffsetY < 0) {
            iDrawHeight = iDrawHeight + iDrawOffsetY;
            iDrawOffsetY = 0;
        }
        // With the default 240 sizes the limit is the image width itself, so a 100-pixel image
        // with x 80 and width 50 gets width 20.
        if (iDrawOffsetX + iDrawWidth > image.getWidth() * freeGraph.iOrignalWidth / freeGraph.iNewWidth) {
            iDrawWidth = image.getWidth() * freeGraph.iOrignalWidth / freeGraph.iNewWidth - iDrawOffsetX;
        }
        if (iDrawOffsetY + iDrawHeight > image.getHeight() * freeGraph.iOrignalHeight / freeGraph.iNewHeight) {
            iDrawHeight = image.getHeight() * freeGraph.iOrignalHeight / freeGraph.iNewHeight - iDrawOffsetY;
        }

        freeGraph.drawRegion(image, iDrawOffsetX, iDrawOffsetY, iDrawWidth, iDrawHeight, transform, x_dest, y_dest, anchor);
	}

	public static void drawRegion1(FreeGraphics freeGraph, Image image, int x, int y, int width, int height,
			int transform, int x_dest, int y_dest, int anchor)
	{
        int iDrawOffsetX = x;
        int iDrawOffsetY = y;
        int iDrawWidth = width;
        int iDrawHeight = height;

        if (iDrawOffsetX < 0) {
            iDrawWidth = iDrawWidth + iDrawOffsetX;
            iDrawOffsetX = 0;
        }
        if (iDrawOffsetY < 0) {
            iDrawHeight = iDrawHeight + iDrawOffsetY;
            iDrawOffsetY = 0;
        }
        // Uses the part sizes: a 180-pixel image gives a limit of 180*240/180 = 240 logical units,
        // so x 200 with width 60 is cut to 40, which drawRegion1 scales to source x 150 and width
        // 30.
        if (iDrawOffsetX + iDrawWidth > image.getWidth() * freeGraph.iOrignalWidth / freeGraph.iNewPartWidth) {
            iDrawWidth = image.getWidth() * freeGraph.iOrignalWidth / freeGraph.iNewPartWidth - iDrawOffsetX;
        }
        if (iDrawOffsetY + iDrawHeight > image.getHeight() * freeGraph.iOrignalHeight / freeGraph.iNewPartHeight) {
            iDrawHeight = image.getHeight() * freeGraph.iOrignalHeight / freeGraph.iNewPartHeight - iDrawOffsetY;
        }

        freeGraph.drawRegion1(image, iDrawOffsetX, iDrawOffsetY, iDrawWidth, iDrawHeight, transform, x_dest, y_dest, anchor);
	}
	
	public GraphicsUtil() {
	}
}
