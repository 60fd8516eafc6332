/*
 * Draws a banner strip across the top of the workbench window and keeps its title in step with the
 * active perspective. At construction it reads a customization properties file named by the
 * running product and fills colors, height, images, title position and font from it, with a fixed
 * default for each missing or out-of-range value. The paint listener then tiles the background
 * image, places the left and right images and draws the title from those fields. As a perspective
 * listener it looks up a display name in the WctApplication or WctWebApplication extension points
 * and shows it. As an HTTP settings listener it keeps a static map of settings per id and derives
 * the local HTTP port from it, which the web-application lookup hands to URL providers.
 */
package com.ibm.eswe.workbench;

import com.ibm.eswe.workbench.provider.IUrlProvider;
import com.ibm.pvc.webcontainer.listeners.HttpSettingListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.internal.ProductProperties;

/**
 * Banner at the top of the application window
 */
public class WctWorkbenchBanner extends Composite
    implements
        IPerspectiveListener, HttpSettingListener {
    /**
     * Keys read from the product's preference customization file by initializeResources; color
     * values are written as red:green:blue.
     */
    private static final String BANNER_BG_COLOR_PREF = "bannerBackgroundColor";
    private static final String BANNER_HEIGHT_PREF = "bannerHeight";
    private static final String BANNER_TILE_IMAGE_PREF = "bannerTileImage";
    private static final String BANNER_LEFT_IMAGE_PREF = "bannerLeftImage";
    private static final String BANNER_RIGHT_IMAGE_PREF = "bannerRightImage";
    private static final String APP_TITLE_VISIBLE_PREF =
        "applicationTitleVisible";
    private static final String APP_TITLE_XPOS_PREF = "applicationTitleXPos";
    private static final String APP_TITLE_YPOS_PREF = "applicationTitleYPos";
    private static final String APP_TITLE_FONT_SIZE_PREF =
        "applicationTitleFontSize";
    private static final String APP_TITLE_COLOR_PREF = "applicationTitleColor";

    /**
     * Used when the height pref is missing, not positive, or taller than the display.
     */
    private static final int DEFAULT_BANNER_HEIGHT = 60;
    // Instance variables

    private final RGB DEFAULT_BACKGROUND_COLOR = new RGB(0, 0, 0);
    /**
     * Title color used when the title color pref is empty or cannot be parsed.
     */
    private final RGB DEFAULT_FOREGROUND_COLOR = new RGB(255, 255, 255);
    /**
     * Font size used when the size pref is missing or not positive.
     */
    private final int DEFAULT_APP_TITLE_FONT_SIZE = 14;
    /**
     * Default image paths, resolved inside the product's defining bundle when the matching image
     * pref is empty or names nothing found there.
     */
    private final String DEFAULT_BANNER_TILE_IMAGE = "/images/WCSback.jpg";
    private final String DEFAULT_BANNER_LEFT_IMAGE = "/images/WCSleft.jpg";
    private final String DEFAULT_BANNER_RIGHT_IMAGE = "/images/WCSright.jpg";

    /**
     * Set by initializeResources before the first paint; drawBanner reads these, and dispose frees
     * the images, font and colors.
     */
    private Color bannerBackgroundColor;
    private int bannerHeight;
    private Image tileImage;
    private Image leftImage;
    private Image rightImage;
    /**
     * Only the text false, in any case, in the visibility pref turns this off.
     */
    private boolean isApplicationTitleVisible = true;
    /**
     * Both positions start at 61 and 5 from initializeDefaultResources and change only for a pref
     * inside the display bounds.
     */
    private int applicationTitleXPos;
    private int applicationTitleYPos;
    private int applicationTitleFontSize;
    private Font applicationTitleFont;
    private Color applicationTitleColor;
    private String applicationTitle;

    /**
     * The text drawn on the banner; it starts as defaultBannerTitle and is replaced through
     * setText.
     */
    private String applicationText = null;
    /**
     * Becomes the product name when a product exists, and is shown again when perspectiveChanged
     * reports an editor close.
     */
    private String defaultBannerTitle = "";

    private Composite parent;

    /**
     * Stays null when Platform.getProduct returns null, and then preferenceFile stays null too, so
     * no images are loaded.
     */
    IProduct product = null;

    Preferences preferenceFile = null;

    URL preferenceFileUrl = null;

    //Server variables
    private static boolean validSetting = false;
    /**
     * Static, so every banner shares the port found in the HTTP settings; perspectiveActivated
     * passes portNumber to URL providers.
     */
    private static int portNumber = 0;
    private static int sslPortNumber = 0;
    private static final String SCHEME_HTTP = "http";
    private static final String PROPERTY_HTTP_PORT = "http.port";
    private static final String PROPERTY_HTTPS_PORT = "https.port";
    private static final String PROPERTY_SCHEME = "http.scheme";
    /**
     * Maps each settings id to a copy of its settings; static like the ports, so all banners see
     * the same map.
     */
    private static Map settingsMap = new HashMap();

    /**
     * Constructor
     * @param parent
     * @param style
     */
    public WctWorkbenchBanner(Composite parent, int style) {
        super(parent, style);
        this.parent = parent;
        // initializeResources must run first: it installs the FormData that setVisible, reached
        // from initialize, casts and writes the height into, and a null layout data would fail
        // there.
        initializeResources();
        initialize();
    }

    /**
     * paint method for banner
     * @param event
      */
    public void drawBanner(PaintEvent event) {
        // tile the image across the banner width
        int composite_width = ((WctWorkbenchBanner) event.widget).getSize().x;
        // Without a product no images exist, and only the background color and title are painted.
        if (tileImage != null) {
            int tile_width = tileImage.getImageData().width;
            if (composite_width > tile_width) {
                // Draws one tile more than fit whole so the remainder is covered; a width of 500
                // with a 120 pixel tile gives 4 + 1 tiles at x 0, 120, 240, 360 and 480.
                int num_of_tile = (composite_width / tile_width);
                int offx = 0;
                for (int i = 0; i < (num_of_tile) + 1; i++) {
                    // Centers the image vertically: a banner height of 60 and a 40 pixel high
                    // image give y = 30 - 20 = 10.
                    int vertical =
                        bannerHeight / 2 - tileImage.getImageData().height / 2;
                    event.gc.drawImage(tileImage, offx, vertical);
                    offx = offx + tile_width;
                }
            }
            else {
                // A banner no wider than one tile draws it once at the top-left corner, without
                // vertical centering.
                event.gc.drawImage(tileImage, 0, 0);
            }
        }

        // draw the right image
        if (rightImage != null) {
            int right_vertical =
                bannerHeight / 2 - rightImage.getImageData().height / 2;
            // Aligns the image's right edge with the banner's right edge.
            event.gc.drawImage(
                rightImage,
                composite_width - rightImage.getImageData().width,
                right_vertical);
        }

        // draw the left image
        if (leftImage != null) {
            int left_vertical =
                bannerHeight / 2 - leftImage.getImageData().height / 2;
            // Drawn after the tile and right image, so it covers them where they overlap.
            event.gc.drawImage(leftImage, 0, left_vertical);
        }
        // Font and color are set before the title check and used by the text draw below.
        event.gc.setFont(applicationTitleFont);
        event.gc.setForeground(applicationTitleColor);
        
        // draw the text
        if (applicationText != null && isApplicationTitleVisible) {
            // DRAW_TRANSPARENT leaves the images visible behind the title text.
            event.gc.drawText(
                applicationText,
                applicationTitleXPos,
                applicationTitleYPos,
                SWT.DRAW_TRANSPARENT);  
        }
    }

    /**
     * Creates the composites for the banner
     */
    private void initialize() {
        this.setBackground(bannerBackgroundColor);
        setVisible(true);

        // Every repaint, including the one setText requests through redraw, goes through
        // drawBanner.
        this.addPaintListener(new PaintListener() {
            public void paintControl(PaintEvent event) {
                drawBanner(event);
            }
        });
    }

    /**
     * @see org.eclipse.swt.widgets.Control#setVisible(boolean)
     */
    public void setVisible(boolean visible) {

        // Hiding collapses the FormData height to zero so the layout gives the space to other
        // controls; showing restores bannerHeight.
        FormData fd = (FormData)this.getLayoutData();
        if (!visible) {
            super.setVisible(false);
            fd.height = 0;
        }
        else {
            super.setVisible(true);
            fd.height = bannerHeight;
        }
        setLayoutData(fd);
    }

    /**
     * Fills every resource field with its fixed default; initializeResources calls it in both
     * branches and then overrides fields from the prefs.
     */
    private void initializeDefaultResources() {
        this.bannerBackgroundColor =
            new Color(Display.getDefault(), DEFAULT_BACKGROUND_COLOR);
        this.bannerHeight = DEFAULT_BANNER_HEIGHT;
        this.applicationTitleXPos = 61;
        this.applicationTitleYPos = 5;
        this.applicationTitleColor =
            new Color(Display.getDefault(), DEFAULT_FOREGROUND_COLOR);
        this.applicationTitleFontSize = DEFAULT_APP_TITLE_FONT_SIZE;
        this.applicationTitleFont =
            new Font(
                Display.getDefault(),
                "",
                applicationTitleFontSize,
                SWT.BOLD);
    }

    /**
     * Loads and initializes GUI resources for the banner
      */
    private void initializeResources() {
        // Attached at 0% and 100% to span the full width; bannerHeight is still 0 here, and
        // setVisible(true) in initialize sets the real height.
        FormData fd = new FormData();
        fd.left = new FormAttachment(0, 0);
        fd.right = new FormAttachment(100, 0);
        fd.height = this.bannerHeight;
        this.setLayoutData(fd);
        // With no product, the preference file, images and product-name title are all skipped.
        product = Platform.getProduct();
        if (product != null) {
            // get preferenceFileUrl
            preferenceFileUrl = 
                ProductProperties.getUrl(product.getProperty("preferenceCustomization"), 
                                      product.getDefiningBundle());         
            // read from preferenceFileUrl 
            preferenceFile = new Preferences();
            try {
                // An IOException, or no file to read, is ignored; the empty Preferences then
                // returns "" and 0, so each lookup below falls back to its default.
                if (preferenceFileUrl != null) {
                    try (InputStream in = preferenceFileUrl.openStream()) {
                        preferenceFile.load(in);
                    }
                }
            } catch (IOException e) {
                // ignore
            }      
            
            // The product name becomes both the first banner text and the text restored on editor
            // close.
            this.defaultBannerTitle =
                product.getName();
        }
        this.applicationText = defaultBannerTitle;
        // preferenceFile is null only without a product; then the defaults are used as they are.
        if (preferenceFile == null) {
            initializeDefaultResources();
        }
        else {
            initializeDefaultResources();

            // background color
            this.bannerBackgroundColor =
                parseRGBPref(preferenceFile.getString(BANNER_BG_COLOR_PREF),
                    true);
            // parseRGBPref gives null for an empty pref, so the default color is supplied here.
            if (this.bannerBackgroundColor == null) {
                this.bannerBackgroundColor =
                    new Color(Display.getDefault(), DEFAULT_BACKGROUND_COLOR);
            }

            // banner pref height 
            this.bannerHeight =
                preferenceFile.getInt(BANNER_HEIGHT_PREF);
            // A missing height (0) or one taller than the display, such as 2000 on a 1080 pixel
            // high screen, falls back to 60.
            if (this.bannerHeight <= 0
                || this.bannerHeight > Display.getDefault().getBounds().height)
                this.bannerHeight = DEFAULT_BANNER_HEIGHT;

            // tile image

            this.tileImage =
                getImageFromPref(BANNER_TILE_IMAGE_PREF);
            // An empty image pref, or one that names no image, takes the default image.
            this.leftImage =
                getImageFromPref(BANNER_LEFT_IMAGE_PREF);
            this.rightImage =
                getImageFromPref(BANNER_RIGHT_IMAGE_PREF);

            String applicationTitleVisible =
                preferenceFile.getString(APP_TITLE_VISIBLE_PREF);

            if (applicationTitleVisible != null
                && applicationTitleVisible.equalsIgnoreCase("false")) {
                this.isApplicationTitleVisible = false;
            }

            // The X position is taken only when strictly between 0 and the display width,
            // otherwise 61 stays; Y works the same against the display height with 5 as default.
            if (preferenceFile
                .getInt(APP_TITLE_XPOS_PREF) > 0
                && preferenceFile.getInt(APP_TITLE_XPOS_PREF) < Display
                    .getDefault()
                    .getBounds()
                    .width) {
                this.applicationTitleXPos =
                    preferenceFile.getInt(APP_TITLE_XPOS_PREF);
            }
            if (preferenceFile
                .getInt(APP_TITLE_YPOS_PREF) > 0
                && preferenceFile.getInt(APP_TITLE_YPOS_PREF) < Display
                    .getDefault()
                    .getBounds()
                    .height) {
                this.applicationTitleYPos =
                    preferenceFile.getInt(APP_TITLE_YPOS_PREF);
            }
            // Passing false makes a malformed value fall back to the foreground default rather
            // than the background one.
            this.applicationTitleColor =
                parseRGBPref(
                    preferenceFile.getString(APP_TITLE_COLOR_PREF),
                    false);
            if (this.applicationTitleColor == null) {
                this.applicationTitleColor =
                    new Color(Display.getDefault(), DEFAULT_FOREGROUND_COLOR);
            }

            // A missing size reads as 0 and is replaced by the default 14.
            this.applicationTitleFontSize =
                preferenceFile.getInt(APP_TITLE_FONT_SIZE_PREF);
            if (this.applicationTitleFontSize <= 0) {
                this.applicationTitleFontSize = DEFAULT_APP_TITLE_FONT_SIZE;
            }

            this.applicationTitleFont =
                new Font(
                    Display.getDefault(),
                    "",
                    this.applicationTitleFontSize,
                    SWT.BOLD);
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.widgets.Widget#dispose()
     */
    public void dispose() {
        // The control is disposed first, then the images, font and colors it painted with.
        super.dispose();
        if (this.tileImage != null)
            tileImage.dispose();
        if (this.leftImage != null)
            leftImage.dispose();
        if (this.rightImage != null)
            rightImage.dispose();
        if (this.applicationTitleFont != null)
            applicationTitleFont.dispose();
        if (this.bannerBackgroundColor != null)
            bannerBackgroundColor.dispose();
        if (this.applicationTitleColor != null)
            applicationTitleColor.dispose();

    }

    /**
     * @param bgrgbPref color as "red:green:blue"
     * @param background_color whether to fall back to the background or the foreground default
     * @return the parsed color, or null if the preference is empty
     */
    private Color parseRGBPref(String bgrgbPref, boolean background_color) {
        // Null or empty gives null so callers pick their own default. Three values in 0..255, such
        // as 255:128:0, give that color; a value out of range, such as 300:0:0, gives the default
        // chosen by background_color. A non-number or fewer than three parts throws inside the try
        // and also gives that default; parts after the third are ignored.
        Color prefColor = null;
        if (bgrgbPref != null && !bgrgbPref.equalsIgnoreCase("")) {
            StringTokenizer st = new StringTokenizer(bgrgbPref, ":");
            int red = -1;
            int green = -1;
            int blue = -1;
            try {
                red = Integer.parseInt(st.nextToken());
                green = Integer.parseInt(st.nextToken());
                blue = Integer.parseInt(st.nextToken());

                if ((red >= 0 && red <= 255)
                    && (green >= 0 && green <= 255)
                    && (blue >= 0 && blue <= 255)) {
                    prefColor = new Color(Display.getDefault(), red, green, blue);
                }
                else {
                    if (background_color)
                        prefColor =
                            new Color(Display.getDefault(), DEFAULT_BACKGROUND_COLOR);
                    else if (!background_color)
                        prefColor =
                            new Color(
                                Display.getDefault(),
                                DEFAULT_FOREGROUND_COLOR);
                }
            }
            catch (Exception nfe) {
                if (background_color)
                    prefColor =
                        new Color(Display.getDefault(), DEFAULT_BACKGROUND_COLOR);
                else
                    prefColor =
                        new Color(Display.getDefault(), DEFAULT_FOREGROUND_COLOR);
            }
        }

        return prefColor;
    }

    /**
     * @return Image
     */
    private Image getImageFromPref(String imagePref) {
        // imagePref is the key of the image pref. The caller owns the returned Image and must
        // dispose it; null when neither the pref nor the default names an image of the bundle.
        Image pref_image = null;
        // The pref value is a path looked up in the product's defining bundle; when Platform.find
        // returns null the default path for the same key is tried.
        String imagePath = preferenceFile.getString(imagePref);
        ImageDescriptor imageDesc = null;
        // product is non-null here: this is reached only after preferenceFile was created, and
        // that happens only when a product exists.
        URL url = null;
        if (imagePath != null && !imagePath.equalsIgnoreCase("")) {
            url = Platform.find(product.getDefiningBundle(), new Path(imagePath)); 
            imageDesc = ImageDescriptor.createFromURL(url); 
        }
        // url is only non-null after the lookup above, so imageDesc is set whenever this branch
        // runs.
        if (url != null) {
            pref_image = imageDesc.createImage();
        }
        else {
            // set to default image
            if (imagePref.equals(BANNER_TILE_IMAGE_PREF)) {
                url = Platform.find(product.getDefiningBundle(), 
                        new Path(DEFAULT_BANNER_TILE_IMAGE));
                imageDesc = ImageDescriptor.createFromURL(url);
            }
            else if (imagePref.equals(BANNER_LEFT_IMAGE_PREF)) {
                url = Platform.find(product.getDefiningBundle(), 
                        new Path(DEFAULT_BANNER_LEFT_IMAGE));
                imageDesc = ImageDescriptor.createFromURL(url);
            }
            else if (imagePref.equals(BANNER_RIGHT_IMAGE_PREF)) {
                url = Platform.find(product.getDefiningBundle(), 
                        new Path(DEFAULT_BANNER_RIGHT_IMAGE));
                imageDesc = ImageDescriptor.createFromURL(url);
            }
            // Keys other than the three banner image keys have no default, so they leave url null
            // and return null.
            if (url != null)
                pref_image = imageDesc.createImage();
        }
        return pref_image;
    }

    /**
     * Sets the banner text.
     * @param applicationText
     */
    public void setText(String applicationText) {
        // redraw schedules a repaint, which reaches drawBanner through the paint listener.
        this.applicationText = applicationText;
        redraw();      
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IPerspectiveListener#perspectiveActivated(org.eclipse.ui.IWorkbenchPage, org.eclipse.ui.IPerspectiveDescriptor)
     */
    public void perspectiveActivated(
        IWorkbenchPage page,
        IPerspectiveDescriptor descriptor) {
        // Stays empty when no extension matches, so the banner then shows the result of passing an
        // empty name to setText.
        String prefixDisplayName = "";
        String prefixPath = "";
        if (descriptor == null)
            return;
        // Web application ids look like WEBAPP#namespace#segment#segment, where the namespace
        // picks the extension and the segments form a path to match.
        if (descriptor.getId().startsWith(
            WctWebAppPerspective.ID_WEBAPP_PREFIX)) {
            // it belongs to web application perspectives, iterate extension for display name
            int len = descriptor.getId().split("#").length;
            String namespace = descriptor.getId().split("#")[1] ;
            for (int i = 2; i < len; i++) {
                if (descriptor.getId()
                    .split("#")[i]
                    .length()
                    > 0
                    && descriptor.getId().split("#")[i].startsWith("www")) {
                    prefixPath =
                        prefixPath
                            + descriptor.getId().split("#")[i];
                }
                else {
                    prefixPath =
                        prefixPath
                            + "/"
                            + descriptor.getId().split("#")[i];
                }
            }
            IExtensionRegistry reg = Platform.getExtensionRegistry();
            IExtensionPoint extensionPoint = reg.getExtensionPoint("com.ibm.eswe.workbench.WctWebApplication");
            IExtension ext[] = extensionPoint.getExtensions();
            if (ext != null) {
                for (int i = 0; i < ext.length; i++) {
                    boolean matched = false;
                    // Only extensions contributed by the namespace named in the id are searched.
                    if (ext[i].getNamespace().equals(namespace)) {                       
                        IConfigurationElement[] config = ext[i].getConfigurationElements();
                    
                        if (config != null) {
                            for (int j = 0; j < config.length; j++) {
                                if (config[j].getName().equals("Location")) {
                                    // A Location match does not stop the scan, so later Url
                                    // elements are still checked.
                                    if ((config[j].getValue() != null) && (config[j].getValue().indexOf(prefixPath) != -1)) {
                                        matched = true;
                                    }
                                }
                                if (config[j].getName().equals("Url")) {
                                    if (config[j].getAttribute("provider") != null) {
                                        try {
                                            // The provider builds its URL from a descriptor
                                            // carrying the HTTP port found by scanSettings, or 0
                                            // when none was found.
                                            WebPageDescriptor desc = new WebPageDescriptor();
                                            desc.setLocalPort(portNumber);
                                            IUrlProvider provider =  
                                                (IUrlProvider)config[j].createExecutableExtension("provider");
                                            String dynamicURL = provider.constructUrl(desc);
                                            // the perspective id of a provider's application is built from the provider's name
                                            if (dynamicURL.indexOf(prefixPath) != -1 || prefixPath.equals("/" + config[j].getAttribute("provider"))) { 
                                                matched = true;
                                                // The break ends the element scan for this extension
                                                // only; the remaining extensions are still searched.
                                                break;
                                            }
                                        } catch (CoreException e) {
                                            // provider could not be created
                                        }
                                    } else {
                                        if ((config[j].getValue() != null) && (config[j].getValue().indexOf(prefixPath) != -1)) {
                                            matched = true;
                                            break;
                                        }
                                    }
                                }                                
                            }
                            // The last DisplayName element of a matched extension wins, and a
                            // later matching extension overrides an earlier one.
                            if (matched) {
                                for (int k = 0; k < config.length; k++) {
                                    if (config[k].getName().equals("DisplayName")) {
                                        if (matched) {
                                            prefixDisplayName = config[k].getValue();
                                        }
                                    }
                                }                                
                            }
                        }    
                    }
                }
            }        
        } 
        else {
            IExtensionRegistry reg = Platform.getExtensionRegistry();
            // Non-web perspectives are matched by exact id against each PerspectiveId element of
            // the WctApplication extensions.
            IExtensionPoint extensionPoint = reg.getExtensionPoint("com.ibm.eswe.workbench.WctApplication");
            IExtension ext[] = extensionPoint.getExtensions();
            if (ext != null) {
                for (int i = 0; i < ext.length; i++) {
                    IConfigurationElement[] config = ext[i].getConfigurationElements();
                    if (config != null) {
                        for (int j = 0; j < config.length; j++) {
                            if (config[j].getName().equals("PerspectiveId")) {
                                if (config[j].getValue().equals(descriptor.getId())) {
                                    for (int k = 0; k < config.length; k++) {
                                        if (config[k].getName().equals("DisplayName")) {
                                            // As in the web branch, the last DisplayName in the
                                            // matching extension is kept.
                                            prefixDisplayName = config[k].getValue();
                                        }
                                    }    
                                }
                            }                            
                        }
                    }
                }
            }          
        }
        setText(WctWorkbenchUtil.voidMnemonic(prefixDisplayName));
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IPerspectiveListener#perspectiveChanged(org.eclipse.ui.IWorkbenchPage, org.eclipse.ui.IPerspectiveDescriptor, java.lang.String)
     */
    public void perspectiveChanged(
        IWorkbenchPage page,
        IPerspectiveDescriptor descriptor,
        String changeId) {
        // An editor close restores the product title, a view hide leaves the text alone, and any
        // other change reruns the display-name lookup.
        if ("editorClose".equals(changeId)) {
            setText(defaultBannerTitle);
        }
        else if (!"viewHide".equals(changeId)) {
            perspectiveActivated(page, descriptor);
        }
    }



    /* (non-Javadoc)
     * @see com.ibm.pvc.webcontainer.listeners.HttpSettingListener#settingsAdded(java.lang.String, java.util.Dictionary)
     */
    public void settingsAdded(String id, Dictionary settings) {
        // Copies the dictionary into a HashMap so the entry can later be merged into by
        // settingsModified.
        Map settingsMapInfo = new HashMap();
        Enumeration keys = settings.keys();
        while(keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            settingsMapInfo.put(key, settings.get(key));
        }
        settingsMap.put(id, settingsMapInfo);
        
        // Once a port has been found, further additions do not rescan; modifications and removals
        // always do.
        if (!validSetting)
            scanSettings();
    }

    /* (non-Javadoc)
     * @see com.ibm.pvc.webcontainer.listeners.HttpSettingListener#settingsModified(java.lang.String, java.util.Dictionary)
     */
    public void settingsModified(String id, Dictionary settings) {
        // New keys overwrite old ones, and old keys absent from the update are kept.
        Map settingsMapInfo = (Map)settingsMap.get(id);
        if (settingsMapInfo == null) {
            settingsMapInfo = new HashMap();
        }
        Enumeration keys = settings.keys();
        while(keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            settingsMapInfo.put(key, settings.get(key));
        }
        settingsMap.put(id, settingsMapInfo);
        
        scanSettings();
    }

    /* (non-Javadoc)
     * @see com.ibm.pvc.webcontainer.listeners.HttpSettingListener#settingsRemoved(java.lang.String)
     */
    public void settingsRemoved(String id) {
        // Rescanning after removal lets another id's settings supply the port, or clears it when
        // none remain.
        settingsMap.remove(id);
        scanSettings();

    }
    
    /**
     * Stops at the first entry, in HashMap iteration order, that holds https.port or http.port,
     * and reads both from that entry; the values are cast to Integer.
     */
    private void scanSettings() {
        boolean exit = false;
        Iterator keys = settingsMap.keySet().iterator();
        while(!exit && keys.hasNext()) {
            Map settingsMapInfo = (Map)settingsMap.get(keys.next());
            Integer https = (Integer) settingsMapInfo.get(PROPERTY_HTTPS_PORT);
            if (https != null) {
                sslPortNumber = https.intValue();
                validSetting = true;
                exit = true;
            }
            Integer http = (Integer) settingsMapInfo.get(PROPERTY_HTTP_PORT);
            if (http != null) {
                portNumber = http.intValue();
                validSetting = true;
                exit = true;
            }
        }
        
        // With no entry holding a port, validSetting is cleared so the next settingsAdded rescans,
        // and portNumber returns to 0.
        if (!exit) {
            // none found, clear the flags
            validSetting = false;
            portNumber = 0;
        }
    }
}
