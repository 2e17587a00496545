/*
 * Wraps one MIDP Graphics and rescales drawing coordinates from a 240 by 240 logical space to the
 * sizes held in its static fields. Each geometric call multiplies a coordinate by the new size and
 * then divides by the original, so with the default 240 values every coordinate passes through
 * unchanged. Every drawing call uses the stored Graphics, so setMainGameGraphics must run first.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FreeGraphics {
/**
 * These sizes are static, so changing one rescales the drawing of every instance.
 */
public static int iOrignalWidth = 240;
public static int iNewWidth = 240;

public static int iOrignalHeight = 240;
public static int iNewHeight = 240;

public static int iNewPartWidth = 180;
public static int iNewPartHeight = 180;

public Graphics mainGameGraphics;

public Graphics getMainGameGraphics()
{
	return mainGameGraphics;
}

public void setMainGameGraphics(Graphics gg)
{
	mainGameGraphics = gg;
}

/**
 * Multiplying before dividing keeps precision: with iNewWidth 320, x 45 becomes 45*320/240 = 60,
 * and any remainder is truncated.
 */
public void setClip(int x, int y, int width, int height){
	mainGameGraphics.setClip(x*iNewWidth/iOrignalWidth, y*iNewHeight/iOrignalHeight,
									width*iNewWidth/iOrignalWidth, height*iNewHeight/iOrignalHeight);
}

public void drawImage(Image image, int x, int y, int anchor)
{
	mainGameGraphics.drawImage(image, x*iNewWidth/iOrignalWidth, y*iNewHeight/iOrignalHeight, anchor);
}

public void drawRegion(Image img, int sx, int sy, int width, int height, int trans, int dx, int dy , int anc)
{
	mainGameGraphics.drawRegion(img, sx*iNewWidth/iOrignalWidth, sy*iNewHeight/iOrignalHeight,
		width*iNewWidth/iOrignalWidth, height*iNewHeight/iOrignalHeight,trans,
		dx*iNewWidth/iOrignalWidth,dy*iNewHeight/iOrignalHeight,anc);
}

/**
 * Same as drawRegion but scaled by the part sizes: with the defaults, sx 120 becomes 120*180/240 =
 * 90, and the destination shrinks likewise.
 */
public void drawRegion1(Image img, int sx, int sy, int width, int height, int trans, int dx, int dy , int anc)
{
	mainGameGraphics.drawRegion(img, sx*iNewPartWidth/iOrignalWidth, sy*iNewPartHeight/iOrignalHeight,
		width*iNewPartWidth/iOrignalWidth, height*iNewPartHeight/iOrignalHeight, trans,
		dx*iNewPartWidth/iOrignalWidth, dy*iNewPartHeight/iOrignalHeight, anc);
}

public void drawLine(int x1, int y1, int x2, int y2)
{
	mainGameGraphics.drawLine(x1*iNewWidth/iOrignalWidth, y1*iNewHeight/iOrignalHeight,
		x2*iNewWidth/iOrignalWidth, y2*iNewHeight/iOrignalHeight);
}

/**
 * Passes device coordinates through without scaling.
 */
public void drawLine1(int x1, int y1, int x2, int y2)
{
	mainGameGraphics.drawLine(x1, y1, x2, y2);
}

public void drawRect(int x, int y, int width, int height)
{
	mainGameGraphics.drawRect(x*iNewWidth/iOrignalWidth, y*iNewHeight/iOrignalHeight,
		width*iNewWidth/iOrignalWidth, height*iNewHeight/iOrignalHeight);
}

public void drawString(String str, int x, int y, int anchor)
{
	mainGameGraphics.drawString(str, x*iNewWidth/iOrignalWidth, y*iNewHeight/iOrignalHeight, anchor);
}

public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle)
{
	mainGameGraphics.fillArc(x*iNewWidth/iOrignalWidth, y*iNewHeight/iOrignalHeight,
	width*iNewWidth/iOrignalWidth, height*iNewHeight/iOrignalHeight,startAngle, arcAngle);
}

public void fillRect(int x, int y, int width, int height)
{
	mainGameGraphics.fillRect(x*iNewWidth/iOrignalWidth, y*iNewHeight/iOrignalHeight,
		width*iNewWidth/iOrignalWidth, height*iNewHeight/iOrignalHeight);
}

public void setColor(int rgb)
{
	mainGameGraphics.setColor(rgb);
}

public void setColor(int R, int G, int B)
{
	mainGameGraphics.setColor(R, G, B);
}

public void setFont(Font font)
{
	mainGameGraphics.setFont(font);
}

/**
 * The translation is not scaled, so its offsets are device pixels while later drawing coordinates
 * stay logical.
 */
public void translate(int x, int y)
{
	mainGameGraphics.translate(x, y);
}

public int getTranslateX()
{
	return mainGameGraphics.getTranslateX();
}

public int getTranslateY()
{
	return mainGameGraphics.getTranslateY();
}

}
