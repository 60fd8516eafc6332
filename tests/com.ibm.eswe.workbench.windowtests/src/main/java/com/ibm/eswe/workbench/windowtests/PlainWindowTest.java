package com.ibm.eswe.workbench.windowtests;

import static org.junit.Assert.*;

import com.ibm.eswe.workbench.WctWorkbenchBanner;

import java.util.Arrays;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * Runs in the window of the plain product (-product com.ibm.eswe.workbench.plain, defined by this fragment with the
 * default banner images): its ini sets neither banner nor cool bar nor banner images, and hides the banner's title.
 */
public class PlainWindowTest {

	static RGB rgb(ImageData data, int x, int y) {
		return data.palette.getRGB(data.getPixel(x, y));
	}

	static ImageData image(String name) throws Exception {
		return new ImageData(Platform.getProduct().getDefiningBundle().getEntry("images/" + name).openStream());
	}

	@Test
	public void noBannerAndNoCoolBarWithoutTheirSettings() {
		assertNull(WindowTest.banner());
		assertFalse(WindowTest.viewAction("show_banner").isEnabled());
		assertFalse(WindowTest.viewAction("show_coolbar").isEnabled());
		assertFalse(WindowTest.window().getCoolBarVisible());
	}

	@Test
	public void bannerTakesTheDefaultImagesAndHidesItsTitle() throws Exception {
		Shell shell = new Shell(WindowTest.window().getShell());
		try {
			WctWorkbenchBanner banner = new WctWorkbenchBanner(shell, SWT.NONE);
			banner.setSize(400, 60);
			ImageData drawn = WindowTest.draw(banner);
			// left and right images at the edges, the tile between them, each centred on the 60 pixels high banner
			ImageData left = image("WCSleft.jpg"), right = image("WCSright.jpg"), tile = image("WCSback.jpg");
			assertEquals(rgb(left, 30, left.height / 2), rgb(drawn, 30, 30));
			assertEquals(rgb(right, 30, right.height / 2), rgb(drawn, 400 - right.width + 30, 30));
			assertEquals(rgb(tile, 100 % tile.width, tile.height / 2), rgb(drawn, 100, 30));
			banner.setText(null);
			assertTrue(Arrays.equals(drawn.data, WindowTest.draw(banner).data));
		} finally {
			shell.dispose();
		}
	}
}
