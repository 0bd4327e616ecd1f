/*
 * Loads a skin described by an XML document whose root is a Theme tag. The document comes either
 * from a file or resource URL, or from inside an archive whose path ends in "tsk". loadSkin reads
 * the theme's metadata and fills the static map from bitmap IDs to paths. It records the path in
 * Settings.skinPath. loadPanels parses the same XML again, keeps the first View that fits the
 * screen orientation and builds Panel objects. Their controls get Style objects filled by the
 * parse helpers, and the panels are handed to PanelGroup. parseBitmap resolves IDs only through
 * that map, so loadSkin must succeed first. applyStyle later copies a Style onto a Component,
 * building a gradient or filled image when no background bitmap is given.
 */
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Image;

/**
 * Skin.java Description:皮肤
 * 
 */
public class Skin
{
    /**
     * Maps the ID of each Bitmap tag to its resolved path. It is cleared only after the Theme root
     * tag is confirmed. parseBitmap looks up IDs here, so an ID missing from it yields no bitmap.
     */
    private static Hashtable bitmapPaths = new Hashtable();
    /**皮肤是否加载.*/
    private static boolean loaded = false;
    /**皮肤属性:名称.*/
    public static String themeName = null;
    /**皮肤属性:作者.*/
    public static String author = null;
    /**皮肤属性:版本.*/
    public static String version = null;
    /**皮肤属性:邮件地址.*/
    public static String email = null;
    /**皮肤属性:个人主页.*/
    public static String webPage = null;
    /**当前皮肤的归档文件对象.*/
    public static SkinArchive skinArchive = null;
    
    /**
     * Splits multi-part attribute values, such as a Background of "id|alpha", into fields for
     * parseBitmap and parseColors.
     */
    private String separator = "|";
    /**
     * Set from each View tag, including Views that are then skipped. It is read when a Panel start
     * tag is handled, so it reflects the most recent View.
     */
    private boolean hasBackground = false;
    /**
     * These values are compared exactly with a View's ID in loadPanels to pick the portrait or
     * landscape layout.
     */
    public static String portrait = "Portait";
    public static String landscape = "Landscape";
    
    /**装载皮肤.
     * @param skinPath skin path.
     * @return true/false.
     */
    public static boolean loadSkin(String skinPath)
    {
        // A null path returns false at once and leaves every static field, loaded included, as it
        // was.
        if (skinPath == null) return false;
        
        // Declared outside the try so it can be closed on both outcomes. If the failure happens
        // before the reader is built, src is null, and the close below throws and is swallowed.
        XmlReader src = null;
        // A skin that fails to load leaves the archive of the current skin in place.
        SkinArchive current = skinArchive;
        try
        { 
            InputStream is = null;
            boolean inZip = false;
            // A skin given as a plain file must end up with no archive. On failure the catch puts
            // back the archive saved above.
            skinArchive = null;
            // The suffix test runs after lowercasing, so "skin.TSK" also takes the archive branch.
            if (skinPath.toLowerCase().endsWith("tsk"))
            {
                skinArchive = new SkinArchive(skinPath);
                // Entry names are tried in order: the TTPod.skinSuffix variant, then the default
                // suffix, then "/skin.xml". If the last one fails, its exception reaches the outer
                // catch.
                try
                {
                    is = new ByteArrayInputStream(skinArchive.readEntry("/skin"+TTPod.skinSuffix+".xml"));
                }
                catch (Exception ex1)
                {
                    try
                    {
                        is = new ByteArrayInputStream(skinArchive.readEntry("/skin"+TTPod.defaultSkinSuffix+".xml"));
                    }
                    catch (Exception ex2)
                    {
                        is = new ByteArrayInputStream(skinArchive.readEntry("/skin.xml"));
                    }
                }
                // Tells the code below to prefix bitmap paths with the archive path and '|'
                // instead of a directory.
                inZip = true;
            }
            else
            {
                is = openStream(skinPath);
            }
            src = new XmlReader(is);
            XmlParser parser = new XmlParser();
            parser.setInput(src);
            // Moves to the first event. require then throws unless that event is a Theme start
            // tag, which sends control to the catch.
            parser.next();
            //开始标签
            parser.require(XmlParser.START_TAG, null, "Theme");

            bitmapPaths.clear();
            // Metadata comes from the root tag's attributes and replaces the previous skin's
            // values before the rest is parsed.
            themeName = parser.getAttributeValue(null, "Name");
            author = parser.getAttributeValue(null, "Author");
            version = parser.getAttributeValue(null, "Ver");
            email = parser.getAttributeValue(null, "EMail");
            webPage = parser.getAttributeValue(null, "WebPage");
            String dir;
            if (!inZip)
            {
            	dir = skinPath.substring(0, skinPath.lastIndexOf('/'));
            }
            else
            {
                // For an archive "e:/x.tsk", a File of "/a.png" becomes "e:/x.tsk|/a.png".
                dir = skinPath + '|';
            }
            // Reads one event per pass until the Theme end tag. Events named Bitmap are recorded;
            // any other event is passed to skipSubTree, so View contents are not read here.
            for (;;)
            {
            	//结束标签
            	if (parser.next() == XmlParser.END_TAG && "Theme".equals((parser.getName())))
                {
                    break;
                }
                else if ("Bitmap".equals(parser.getName()))
                {
                    String name = parser.getAttributeValue(null, "ID");
                    String path = parser.getAttributeValue(null, "File");
                    // Bitmap tags lacking ID or File are ignored. A repeated ID replaces the
                    // earlier path.
                    if (name != null && path != null)
                    {
                        // Only paths starting with "/" are made relative to the skin; any other
                        // File value is stored unchanged.
                        if (path.startsWith("/"))
                        {
                            path = dir + path;
                        }
                        bitmapPaths.put(name, path);
                    }
                }
                else
                {
                    parser.skipSubTree();
                }
            }

            // Success publishes the path, which loadPanels reopens when no archive is present.
            loaded = true;
            Settings.skinPath = skinPath;
            Logger.log(skinPath, true);
        }
        catch (Exception ex)
        {
            Logger.log("init skin"+ex.getMessage(), true);
            // Only the archive is restored here. The metadata fields and bitmapPaths may already
            // hold values from the failed document.
            skinArchive = current;
            loaded = false;
        }
        try
        {
            // Runs after both success and failure. A null reader throws here and is ignored.
            src.close();
        }
        catch (Exception ex)
        {
        }
        return loaded;
        
    }

    /**装载GUI界面.
     */
    public final void loadPanels(int sz)
    {
       // Six fixed slots are filled by panel name at each Panel end tag: CommonBottom 0, CommonTop
       // 1, Main 2, List 3, Lyric 4, Equalizer 5. Other names are dropped.
       final int numPanel = 6;
       Vector result = new Vector();
       Panel[] panels = new Panel[numPanel];
       Style panelStyle = new Style();
       XmlReader reader = null;
       // The XML is opened outside the try below, with the same three-name fallback as loadSkin. A
       // failure on the last entry name therefore propagates out of this method.
       if (skinArchive != null)
       {
           try
           {
               reader = new XmlReader(new ByteArrayInputStream(skinArchive.readEntry("/skin"+TTPod.skinSuffix+".xml")));
           }
           catch (Exception ex1)
           {
               try
               {
                   reader = new XmlReader(new ByteArrayInputStream(skinArchive.readEntry("/skin"+TTPod.defaultSkinSuffix+".xml")));
               }
               catch (Exception ex2)
               {
                   reader = new XmlReader(new ByteArrayInputStream(skinArchive.readEntry("/skin.xml")));
               }
           }
       }
       else
       {
    	   // Without an archive, the path stored by the last successful loadSkin is reopened.
    	   reader = new XmlReader(Skin.openStream(Settings.skinPath));
       }
       try
       {
           XmlParser parser = new XmlParser();
           parser.setInput(reader);
           parser.next();
           parser.require(XmlParser.START_TAG, null, "Theme");

           // A size code below 4 selects the portrait layout (0); 4 and above select landscape
           // (1). For example, sz 5 gives 1, so a View with ID Portait is skipped.
           int needTransform = sz < 4?0:1;
           Panel curPanel = null;
           // nextToken also returns comments and whitespace. Only start tags, end tags and the
           // document end change state.
           readPanel:
           do
           {
               int eventType = parser.nextToken();
               //开始标签
               if (eventType == XmlParser.START_TAG)
               {
                   String name = parser.getName();
                   if ("View".equals(name))
                   {
                        String id = parser.getAttributeValue(null, "ID");
                        //读取背景
                        String background = parser.getAttributeValue(null,"Background");
                        // Evaluated before the orientation test, so even a View that is skipped
                        // updates hasBackground.
                        hasBackground = background != null;
                        if(portrait.equals(id))
                        {
                            //竖屏界面，但要走横屏时跳过
                            if (needTransform != 0)
                            {
                                // A skipped View is consumed with its children and never reaches
                                // the END_TAG branch below. Only the View actually read ends the
                                // loop, so the first matching View wins.
                                parser.skipSubTree();
                            }
                        }
                        else
                            if(landscape.equals(id))
                            {
                                //横屏界面，但要走竖屏时跳过
                                if(needTransform == 0)
                                {
                                    parser.skipSubTree();
                                }
                            }
                            else
                            {
                                //如果解析到的既不是竖屏又不是横屏则走配置文件中指定
                                if (needTransform != parseInt(parser.getAttributeValue(null,"Transform"),0))
                                {
                                    parser.skipSubTree();
                                }
                            }
                            //清空后再读
                            panelStyle = new Style();
                            // The View's own Rect, Background and other common attributes become
                            // the starting panel style.
                            readCommonAttributes(panelStyle,parser);
                   }
                   else
                   {
                       // Every non-View start tag gets a fresh style holding the common attributes
                       // before its tag name is examined.
                       Style controlStyle = new Style();
                       readCommonAttributes(controlStyle, parser);
                       if ("Panel".equals(name))
                       {
                           String id = parser.getAttributeValue(null,"ID");
                           // A panel with this ID is skipped whole, and curPanel keeps its
                           // previous value.
                           if (PanelGroup.panelNames[3].equals(id))
                           {
                               parser.skipSubTree();
                           }
                           else
                           {
                               // TransRect and BackgroundFill go into both styles, so the panel
                               // gets them whichever style it ends up with. When the View has a
                               // background, every Panel in that View receives the same panelStyle
                               // object, so a later panel's values replace those of earlier ones.
                               panelStyle.transRects = new Rect[]{parseRect(parser.getAttributeValue(null, "TransRect"),null)};
                               controlStyle.transRects = new Rect[]{parseRect(parser.getAttributeValue(null, "TransRect"),null)};
                               String[] fill = StringUtil.split(parser.getAttributeValue(null, "BackgroundFill"),separator);
                               if (fill != null)
                               {
                                   // BackgroundFill is parsed as a colour pair with an opaque
                                   // black default and no transparency applied.
                                   panelStyle.extraColors = new int[][]{parseColors(fill,0,0xff000000,0,0)};
                                   controlStyle.extraColors = new int[][]{parseColors(fill,0,0xff000000,0,0)};
                               }
                               Logger.log("***" + id, true);
                               // Without a background on its view the panel uses the control style
                               // read from its own tag.
                               if (!hasBackground)
                               {
                                   panelStyle = controlStyle;
                               }
                               // The panel becomes the target for the control tags that follow
                               // until its end tag stores it.
                               curPanel = new Panel(id, panelStyle);
                           }
                       }
                       else if(curPanel != null)
                       {
                           Control curControl = null;
                           //控件
                           if ("Button".equals(name))
                           {
                               // Button params are [StateNum def 1, CurrentState def 0], options
                               // are [Pressed def true], and the single bitmap comes from Bitmap.
                               curControl = new ButtonControl(parser.getAttributeValue(null, "ID"), null);
                               controlStyle.params = new int[]{
                            		   parseInt(parser.getAttributeValue(null, "StateNum"),1),parseInt(parser.getAttributeValue(null, "CurrentState"),0)};
                               controlStyle.options = new boolean[]{
                            		   parseBoolean(parser.getAttributeValue(null, "Pressed"),true)};
                               controlStyle.bitmaps = new Bitmap[]{parseBitmap(StringUtil.split(parser.getAttributeValue(null, "Bitmap"),separator), null)};
                           }
                           else if ("Text".equals(name))
                           {
                               curControl = new TextControl(parser.getAttributeValue(null, "ID"), null);
                               // Text params are, in order: ScrollMode 0, ScrollDelay 30,
                               // ScrollStep 1, Align 0, ScrollStartDelay 2000. DigitalBitmap and
                               // FontShadow (default opaque black) fill slot 0 of bitmaps and
                               // extraColors.
                               controlStyle.params = new int[]{
                            		   parseInt(parser.getAttributeValue(null, "ScrollMode"),0),parseInt(parser.getAttributeValue(null, "ScrollDelay"),30),
                            		   parseInt(parser.getAttributeValue(null, "ScrollStep"),1),parseInt(parser.getAttributeValue(null, "Align"),0),
                            		   parseInt(parser.getAttributeValue(null, "ScrollStartDelay"),2000)};
                               controlStyle.bitmaps = new Bitmap[]{parseBitmap(StringUtil.split(parser.getAttributeValue(null, "DigitalBitmap"),separator), null)};
                               controlStyle.extraColors = new int[][]{
                            		   parseColors(StringUtil.split(parser.getAttributeValue(null, "FontShadow"),separator), 0xff000000, 0xff000000, 0 ,256)};
                           }
                           else if ("Icon".equals(name))
                           {
                               curControl = new IconControl(parser.getAttributeValue(null, "ID"));
                               //指定面板上的图标不读取款式
                               if (((IconControl) curControl).getTarget() == null || !((IconControl) curControl).getTarget().equals(PanelGroup.panelNames[3]))
                               {
                                   controlStyle.params = new int[]{
                                       parseInt(parser.getAttributeValue(null, "CurrentIcon"),0),parseInt(parser.getAttributeValue(null, "IconNum"),1)};
                                   controlStyle.bitmaps = new Bitmap[]{parseBitmap(StringUtil.split(parser.getAttributeValue(null, "Bitmap"),separator), null)};
                               }
                           }
                           else if ("Slide".equals(name))
                           {
                               curControl = new SlideControl(parser.getAttributeValue(null, "ID"));
                               // Slide params are [Style def 0, HandlePix def 0]. bitmaps are
                               // [Slide, Handle].
                               controlStyle.params = new int[]{parseInt(parser.getAttributeValue(null, "Style"),0),parseInt(parser.getAttributeValue(null, "HandlePix"),0)};
                               controlStyle.bitmaps = new Bitmap[]{parseBitmap(StringUtil.split(parser.getAttributeValue(null, "Slide"),separator), null), parseBitmap(StringUtil.split(parser.getAttributeValue(null, "Handle"),separator), null)};
                               //缺省填充颜色
                               int slideClr = 0xff000000;
                               // The same attribute text is read both as a bitmap and as colours.
                               // When a bitmap resolves, the default fill colour drops from opaque
                               // black to 0.
                               if (controlStyle.bitmaps[0] != null)
                               {
                            	   slideClr = 0;
                               }
                               int handleClr = 0xff000000;
                               if (controlStyle.bitmaps[1] != null)
                               {
                            	   handleClr = 0;
                               }
                               controlStyle.extraColors = new int[][]{parseColors(StringUtil.split(parser.getAttributeValue(null, "Slide"),separator), slideClr, slideClr, 0 ,0),
                            		   parseColors(StringUtil.split(parser.getAttributeValue(null, "Handle"),separator), handleClr, handleClr, 0 ,0)};
                           }
                           else if ("Menu".equals(name))    
                           {
                        	   // Menu creates no control. Its list style is handed to the panel,
                        	   // and Rect is then cleared on that same Style object.
                        	   readListAttributes(controlStyle,parser);
                               curPanel.setMenuStyle(controlStyle);
                               controlStyle.rects[0] = null;
                           }
                           else if ("MenuBar".equals(name))
                           {
                               // MenuBar likewise creates no control and uses only the common
                               // attributes.
                               curPanel.setMenuBarStyle(controlStyle);
                           }
                           else if ("ListBox".equals(name))
                           {
                               curControl = new ListBoxControl(parser.getAttributeValue(null, "ID"));
                               readListAttributes(controlStyle,parser);
                               Bitmap[] listBitmaps = controlStyle.bitmaps;
                               // The five list bitmaps are widened to six so that slot 5 can hold
                               // IconBitmap.
                               controlStyle.bitmaps = new Bitmap[6]; 
                               if (listBitmaps != null)
                               {
                            	   System.arraycopy(listBitmaps, 0, controlStyle.bitmaps, 0, Math.min(listBitmaps.length, 5));
                               }
                               controlStyle.bitmaps[5] = parseBitmap(StringUtil.split(parser.getAttributeValue(null, "IconBitmap"),separator), null);
                               if (controlStyle.params != null)
                               {
                            	   // readListAttributes always leaves five params, so offset is 5.
                            	   // Slots 5 to 8 then receive ScrollMode 0, ScrollDelay 30,
                            	   // ScrollStep 2 and ScrollStartDelay 2000.
                            	   int offset = controlStyle.params.length;
                            	   int[] part = new int[offset + 4];
                            	   System.arraycopy(controlStyle.params, 0, part, 0, offset);
                            	   controlStyle.params = part;
                            	   controlStyle.params[offset++] = parseInt(parser.getAttributeValue(null, "ScrollMode"),0);
                            	   controlStyle.params[offset++] = parseInt(parser.getAttributeValue(null, "ScrollDelay"),30);
                            	   controlStyle.params[offset++] = parseInt(parser.getAttributeValue(null, "ScrollStep"),2);
                            	   controlStyle.params[offset] = parseInt(parser.getAttributeValue(null, "ScrollStartDelay"),2000);
                               }
                           }
                           else if ("Animation".equals(name))
                           {
                               curControl = new AnimationControl(parser.getAttributeValue(null, "ID"));
                               // Animation params are [CurrentFrame 0, FrameNum 1, FrameRate 5].
                               // options are [Repeat def true].
                               controlStyle.params = new int[]{
                            		   parseInt(parser.getAttributeValue(null, "CurrentFrame"),0),parseInt(parser.getAttributeValue(null, "FrameNum"),1),parseInt(parser.getAttributeValue(null, "FrameRate"),5)};
                               controlStyle.options = new boolean[]{parseBoolean(parser.getAttributeValue(null, "Repeat"),true)};
                               controlStyle.bitmaps = new Bitmap[]{parseBitmap(StringUtil.split(parser.getAttributeValue(null, "Bitmap"),separator), null)};
                           }
                           else if ("Dialog".equals(name))
                           {
                        	   // Dialog params are TitleFont, CommandFont, ButtonSize1,
                        	   // ButtonSize2, ScrollStyle and SlidePix (default 10). No control is
                        	   // created; the style goes to the panel.
                        	   controlStyle.params = new int[]{
                                parseInt(parser.getAttributeValue(null, "TitleFont"),0),parseInt(parser.getAttributeValue(null, "CommandFont"),0),
                                parseInt(parser.getAttributeValue(null, "ButtonSize1"),0),parseInt(parser.getAttributeValue(null, "ButtonSize2"),0),
                                parseInt(parser.getAttributeValue(null, "ScrollStyle"),0),parseInt(parser.getAttributeValue(null, "SlidePix"),10)};
                        	   // bitmaps are [SelectBackground, ScrollHandle, ScrollButton1,
                        	   // ScrollButton2]. The eight colour sets follow in the attribute
                        	   // order listed.
                        	   controlStyle.bitmaps = new Bitmap[]{parseBitmap(StringUtil.split(parser.getAttributeValue(null, "SelectBackground"),separator), null),
                    		   parseBitmap(StringUtil.split(parser.getAttributeValue(null, "ScrollHandle"),separator), null), parseBitmap(StringUtil.split(parser.getAttributeValue(null, "ScrollButton1"),separator), null),
                    		   parseBitmap(StringUtil.split(parser.getAttributeValue(null, "ScrollButton2"),separator), null)};
                        	   controlStyle.extraColors = new int[][]{
                        			   parseColors(StringUtil.split(parser.getAttributeValue(null, "Title"),separator),0,0,0,256),
                        			   parseColors(StringUtil.split(parser.getAttributeValue(null, "Command"),separator),0,0,0,256),
                        			   parseColors(StringUtil.split(parser.getAttributeValue(null, "ScrollForeground"),separator),0xffffff,0xffffff,0,256),
                        			   parseColors(StringUtil.split(parser.getAttributeValue(null, "ScrollBackground"),separator),0xff000000,0xff000000,0,256),
                        			   parseColors(StringUtil.split(parser.getAttributeValue(null, "ScrollBorder"),separator),0xff000000,0,0,256),
                        			   parseColors(StringUtil.split(parser.getAttributeValue(null, "ScrollShadow"),separator),0xff000000,0,0,256),
                        			   parseColors(StringUtil.split(parser.getAttributeValue(null, "ScrollButton"),separator),0xff,0xff,0,256),
                        			   parseColors(StringUtil.split(parser.getAttributeValue(null, "ScrollHandle"),separator),0xff00,0xff00,0,256)};
                        	   curPanel.setDialogStyle(controlStyle);
                           }
                           else if ("Equalizer".equals(name))
                           {
                           }
                           else if ("LyricShow".equals(name))
                           {
                               curControl = new LyricControl(parser.getAttributeValue(null, "ID"));
                               // LyricShow takes its selected-item colour (default white) and
                               // params [Style 0, ItemSpace 0].
                               controlStyle.extraColors = new int[][]{parseColors(StringUtil.split(parser.getAttributeValue(null, "FontColorSelected"),separator), 0xffffff, 0xffffff, 0 ,256)};
                               controlStyle.params = new int[]{parseInt(parser.getAttributeValue(null, "Style"),0),parseInt(parser.getAttributeValue(null, "ItemSpace"),0)};
                           }
                           else if ("Analyzer".equals(name))
                           {
                               curControl = new AnalyzerControl(parser.getAttributeValue(null, "ID"));
                               // Analyzer params are [SlideNum 18, SlideWidth 5, Style 0, FadeSize
                               // 0].
                               controlStyle.params = new int[]{parseInt(parser.getAttributeValue(null, "SlideNum"),18),parseInt(parser.getAttributeValue(null, "SlideWidth"),5),
                            		   parseInt(parser.getAttributeValue(null, "Style"),0),parseInt(parser.getAttributeValue(null, "FadeSize"),0)};
                               // With transparency 255, the background default becomes 0xff000000
                               // for both colours. Foreground and fade use mode 1 with white
                               // defaults. The same three attributes are also read as bitmaps.
                               controlStyle.extraColors = new int[][]{parseColors(StringUtil.split(parser.getAttributeValue(null, "SlideBackground"),separator), 0x000000, 0, 0 ,255),
                            		   parseColors(StringUtil.split(parser.getAttributeValue(null, "SlideForeground"),separator), 0xffffff, 0xffffff, 1 ,256),
                            		   parseColors(StringUtil.split(parser.getAttributeValue(null, "SlideFade"),separator), 0xffffff, 0xffffff, 1, 256)};
                               controlStyle.bitmaps = new Bitmap[]{parseBitmap(StringUtil.split(parser.getAttributeValue(null, "SlideBackground"),separator), null),
                            		   parseBitmap(StringUtil.split(parser.getAttributeValue(null, "SlideForeground"),separator), null),
                            		   parseBitmap(StringUtil.split(parser.getAttributeValue(null, "SlideFade"),separator), null)};
                           }
                           else if ("Event".equals(name))
                           {
                               // ID may list several targets: ID="play|stop" registers the same
                               // table under "Event_play" and "Event_stop".
                               String[] ids = StringUtil.split((parser.getAttributeValue(null, "ID")),separator);
                               if (ids != null && ids.length > 0)
                               {
                            	   // Every attribute other than ID is an event name whose value is
                            	   // compiled by parseActions. A value with no usable action
                            	   // stores a null array.
                            	   int cnt = parser.getAttributeCount();
                            	   Hashtable table = new Hashtable();
                            	   for (int i = 0; i < cnt; i++)
                            	   {
                            		   String attrName = parser.getAttributeName(i);
                            		   if (attrName != null && !"ID".equals(attrName))
                            		   {
                            			   table.put(attrName, parseActions(parser.getAttributeValueAt(i)));
                            		   }
                            	   }
                            	   for (int i = 0; i < ids.length; i++)
                            	   {
                            		   curPanel.getEvents().put(name + '_' + ids[i], table);
                            	   }
                               }
                           }
                           else
                           {
                               // Unknown tags are skipped together with their children.
                               parser.skipSubTree();
                           }
                           // Only controls implementing Stylable are styled and added. Menu,
                           // MenuBar, Dialog and Event leave curControl null, so they fail this
                           // test.
                           if (curControl instanceof Stylable)
                           {
                        	   Stylable stylable = (Stylable) curControl;
                        	   stylable.setStyle(controlStyle);
                        	   curPanel.addControl(curControl);
                           }
                       }
                   }
               }
               //结束标签
               else if (eventType == XmlParser.END_TAG)
               {
                   String name = parser.getName();
                   if ("Panel".equals(name))
                   {
                       if (curPanel != null)
                       {
                           // A panel is stored only when its own end tag is reached. If two panels
                           // share a name, the later one replaces the earlier.
                           if (curPanel.getName().equals("CommonBottom"))
                           {
                               panels[0] = curPanel;
                               curPanel = null;
                           }
                           else if (curPanel.getName().equals("CommonTop"))    
                           {
                               panels[1] = curPanel;
                               curPanel = null;
                           }
                           else if (curPanel.getName().equals("Main"))    
                           {
                               panels[2] = curPanel;
                               curPanel = null;
                           }
                           else if (curPanel.getName().equals("List"))    
                           {
                        	   panels[3] = curPanel;
                        	   curPanel = null;
                           }
                           else if (curPanel.getName().equals("Lyric"))    
                           {
                        	   panels[4] = curPanel;
                        	   curPanel = null;
                           }
                           else if (curPanel.getName().equals("Equalizer"))    
                           {
                        	   panels[5] = curPanel;
                        	   curPanel = null;
                           }
                       }
                   }
                   else if ("View".equals(name))
                   {
                       // The end of the first View actually read ends parsing, so later Views are
                       // ignored.
                       break readPanel;
                   }
               }
               //文档结束
               if (eventType == XmlParser.END_DOCUMENT)
               {
                   break;
               }
           } while (true);
           // All six slots are added in order, including nulls for panels the skin lacks.
           for (int i = 0; i < panels.length; i++)
           {
               result.addElement(panels[i]);
           }
           PanelGroup.getInstance().setPanels(result);
          
       }
       catch (Exception ex)
       {
           // On failure PanelGroup is not updated and keeps its previous panels.
           Logger.log("init group"+ex.getMessage(), true);
       }
       finally
       {
           // reader is null if opening the stream failed, which throws here.
           reader.close();
       }

    }
  
    /**
     * 读取公用的属性
     */
    private void readCommonAttributes(Style panelStyle, XmlParser parser)
    {
    	// Writes into the Style's existing arrays. The same fields are later read by applyStyle:
    	// rects[0] bounds, rects[1] padding, colors[0..3] foreground, background, border and
    	// shadow.
    	panelStyle.name = parser.getAttributeValue(null, "Name");
    	panelStyle.rects[0] = parseRect(parser.getAttributeValue(null, "Rect"), null);
        panelStyle.rects[1] = parseRect(parser.getAttributeValue(null, "Padding"), null);
        String[] bkg = StringUtil.split((parser.getAttributeValue(null, "Background")),separator);
        // Background is tried first as a bitmap ID. Only when that fails is its transparency
        // default 256, which leaves the colours' alpha untouched. For example, "#ff0000,#0000ff"
        // gives {0xff0000, 0x0000ff, 0, 256}.
        panelStyle.backgrounds[0] = parseBitmap(bkg, null);
        if (panelStyle.backgrounds[0] == null)
        {
        	panelStyle.colors[1] = parseColors(bkg, 0, 0, 0 ,256);
        }
        else
        {
        	panelStyle.colors[1] = parseColors(bkg, 0, 0, 0 ,0);
        }
        panelStyle.layouts[0] = parseInt(parser.getAttributeValue(null, "BackgroundLayout"),0);
        if (panelStyle.backgrounds[0] != null)
        {
        	// With a bitmap, the colour's transparency slot is replaced by the bitmap's alpha. For
        	// example, "bg|128" gives colors[1][3] = 128.
        	panelStyle.colors[1][3] = panelStyle.backgrounds[0].getAlpha();
        }
        panelStyle.colors[0] = parseColors(StringUtil.split(parser.getAttributeValue(null, "Foreground"),separator), 0xff, 0xff, 0 ,256);
    	panelStyle.colors[2] = parseColors(StringUtil.split(parser.getAttributeValue(null, "Border"),separator), 0xff000000, 0, 0 ,0);
    	panelStyle.colors[3] = parseColors(StringUtil.split(parser.getAttributeValue(null, "Shadow"),separator), 0xff000000, 0xff000000, 0 ,256);

    	// Enable and Visible keep the Style's current values when the attribute is missing or not
    	// one of 0, 1, true or false.
    	panelStyle.states[0] = parseBoolean(parser.getAttributeValue(null, "Enable"),panelStyle.states[0]);
    	panelStyle.states[1] = parseBoolean(parser.getAttributeValue(null, "Visible"),panelStyle.states[1]);
    	// A packed font code, decoded by decodeStyle when applyStyle runs.
    	panelStyle.font = parseInt(parser.getAttributeValue(null, "Font"),0);
    	
    }
    
    /**
     * Shared by Menu and ListBox. bitmaps are [BarSelected, ScrollBackground, ScrollHandle,
     * ScrollButton1, ScrollButton2]. extraColors hold eight colour sets in the listed order; a
     * resolved BarSelected bitmap replaces set 1's transparency with its alpha. params are
     * [ItemSpace 2, ButtonSize1, ButtonSize2, ScrollStyle, SlidePix 10].
     */
    private void readListAttributes(Style panelStyle, XmlParser parser)
    {
    	panelStyle.bitmaps = new Bitmap[]{parseBitmap(StringUtil.split(parser.getAttributeValue(null, "BarSelected"),separator), null),
   		   parseBitmap(StringUtil.split(parser.getAttributeValue(null, "ScrollBackground"),separator), null), parseBitmap(StringUtil.split(parser.getAttributeValue(null, "ScrollHandle"),separator), null),
   		   parseBitmap(StringUtil.split(parser.getAttributeValue(null, "ScrollButton1"),separator), null), parseBitmap(StringUtil.split(parser.getAttributeValue(null, "ScrollButton2"),separator), null)};
    	panelStyle.extraColors = new int[][]{parseColors(StringUtil.split(parser.getAttributeValue(null, "FontColorSelected"),separator), 0xffffff, 0xffffff, 0 ,256),
    			   parseColors(StringUtil.split(parser.getAttributeValue(null, "BarSelected"),separator), 0xffffff, 0xffffff, 0 ,256),
    			   parseColors(StringUtil.split(parser.getAttributeValue(null, "ScrollForeground"),separator), 0xffffff, 0xffffff, 0 ,256),
    			   parseColors(StringUtil.split(parser.getAttributeValue(null, "ScrollBackground"),separator), 0, 0, 0 ,256),
    			   parseColors(StringUtil.split(parser.getAttributeValue(null, "ScrollBorder"),separator),0xff000000,0,0,256),
    			   parseColors(StringUtil.split(parser.getAttributeValue(null, "ScrollShadow"),separator), 0xff000000, 0, 0 ,256),
    			   parseColors(StringUtil.split(parser.getAttributeValue(null, "ScrollButton"),separator), 0xff, 0xff, 0 ,256),
    			   parseColors(StringUtil.split(parser.getAttributeValue(null, "ScrollHandle"),separator), 0xff00, 0xff00, 0 ,256)};
    	if (panelStyle.bitmaps[0] != null)
        {
    		panelStyle.extraColors[1][3] = panelStyle.bitmaps[0].getAlpha();
        }
    	panelStyle.options = new boolean[]{parseBoolean(parser.getAttributeValue(null, "DrawScrollBar"),true)};
    	panelStyle.params = new int[]{parseInt(parser.getAttributeValue(null, "ItemSpace"),2), parseInt(parser.getAttributeValue(null, "ButtonSize1"),0),
    			 parseInt(parser.getAttributeValue(null, "ButtonSize2"),0),parseInt(parser.getAttributeValue(null, "ScrollStyle"),0),parseInt(parser.getAttributeValue(null, "SlidePix"),10)};
    }
        
    /**解析位图.
     * @param data 数据.
     * @param defBmp 未使用.
     * @return 位图对象.
     */
    private Bitmap parseBitmap(String[] data, Bitmap defBmp) 
    {
        Bitmap result = null;
        // data[0] is a bitmap ID resolved through bitmapPaths. An ID missing from the map gives
        // null rather than an empty Bitmap.
        if (data == null)
        {
            return result;
        }
        result = new Bitmap();
        result.setPath((String) (data[0] != null ? bitmapPaths.get(data[0]) : null));
        if (result.getPath() == null)
        {
            return null;
        }
        else
        {
            if (data.length > 1)
            {
                // The second field may be a region "x,y,w,h", an alpha number, or true/false for
                // scaling. It is tried in that order. "btn|1" gives alpha 1, not scalable, because
                // "1" parses as an integer first.
                result.setRegion(parseRect(data[1], null));
                if (result.getRegion() == null)
                {
                    result.setAlpha(parseInt(data[1],-1));
                    if (result.getAlpha() < 0)
                    {
                        result.setAlpha(0);
                        result.setScalable(parseBoolean(data[1],false));
                    }
                }
                if (data.length > 2)
                {
                	// A third field replaces any alpha set from the second. "btn|0,0,20,20|128|1"
                	// gives region 0,0,20,20, alpha 128 and scalable true.
                	result.setAlpha(parseInt(data[2],-1));
                	 if (result.getAlpha() < 0)
                     {
                         result.setAlpha(0);
                         result.setScalable(parseBoolean(data[2],false));
                     }
                }
                if (data.length > 3)
                {
                    result.setScalable(parseBoolean(data[3],false));
                }
            }
            return result;
        }
    }

    /**
     * Accepts only "0" or "1" and true or false in any case. Anything else, including " 1" with a
     * space, returns defValue.
     */
    private static boolean parseBoolean(String data, boolean defValue) 
    {
    	boolean result = defValue;
    	if (data != null)
    	{
    		if (data.equals("0") || data.toLowerCase().equals("false"))
    		{
    			result = false;
    		}
    		else
    			if (data.equals("1") || data.toLowerCase().equals("true"))
    			{
    				result = true;
    			}
    	}
		return result;
	}
    
    /**
     * 字符串解析为整型
     */
    private static int parseInt(String data, int defValue)
    {
    	int result = defValue;
    	try
    	{    	
			// A null input throws here and the default is returned. "#" or "0x" marks hex.
			if( (data = data.trim()).startsWith("#")) {//16进制的标志“#”
				// Parsing as long then casting lets full 32-bit colours through: "#80ffffff" gives
				// 0x80ffffff as a negative int instead of failing.
				result = (int)Long.parseLong(data.substring(1), 16);
			} 
			else if(data.startsWith("0x") || data.startsWith("0X")) {
				result = (int)Long.parseLong(data.substring(2),16);
			} 
			else {
				// Decimal text is cast the same way, so "4294967295" becomes -1. Any unparsable
				// text keeps defValue.
				result = (int) Long.parseLong(data);
			}
    	}
    	catch (Exception ex)
    	{
    	}
		return result;
	}
    
    
    /**解析颜色.
     * @param data 数据.
     * @param col1 默认颜色1.
     * @param col2 默认颜色2.
     * @return 颜色数组(颜色[0，1], 颜色间添充模式 [2], 透明度(预乘系数)[3]).
     */
    private int[] parseColors(String[] data, int col1, int col2, int mode,int transparent)
    {
    	// The low byte of transparent becomes the alpha of both defaults. 256 adds nothing, since
    	// 256 & 0xff is 0.
    	int dftClr = col1 | ((transparent & 0xff) << 24);
    	col2 = col2 | ((transparent & 0xff) << 24);
    	// Result layout is [colour 0, colour 1, fill mode, transparency], the order applyStyle and
    	// ImageFactory read.
    	int[] result = new int[]{dftClr, col2, mode, transparent};
    	
    	if (data != null)
    	{
    		String[] strs = null;
    		// data[0] holds "c0,c1,mode". Each missing or unparsable part keeps its default.
    		if ((strs = StringUtil.split(data[0], ",")) != null) //颜色
    		{
    			result[0] = parseInt(strs[0], dftClr);
    			if (strs.length > 1)
    			{
    				result[1] = parseInt(strs[1], col2);
    				if (strs.length > 2)
    				{
    					result[2] = parseInt(strs[2], mode);
    				}
    			}
    			else
    			{
    				// A single colour is copied to the second slot only when both defaults are
    				// equal. Otherwise the second default stays.
    				if (dftClr == col2)
    				{
    					result[1] = result[0];
    				}
    			}
    		}
    		else if (dftClr == col2)
    		{
				result[1] = result[0];
    		}
    		if (data.length > 1) //透明度
    		{
    			// A transparency from 0 to 255 is ORed into both alphas; other values are stored
    			// but not applied. For example, {"#ff0000","128"} with defaults 0xff gives
    			// 0x80ff0000 for both colours. OR cannot clear alpha bits a colour already has.
    			result[3] = parseInt(data[1], transparent);
    			if (result[3] >= 0 && result[3] < 256)
    			{
    				result[0] = result[0] | ((result[3] & 0xff) << 24);
    				result[1] = result[1] | ((result[3] & 0xff) << 24);
    			}
    		}
    		
    	}
		return result;
	}
    
    
    /**解析矩形.
     * @param data 数据.
     * @param defRect 未使用.
     * @return 矩形, 解析失败时为null.
     */
    private Rect parseRect(String data, Rect defRect)
    {
    	try
    	{
        	Rect rect = new Rect();
            // Exactly "x,y,w,h" is expected, with each part trimmed. Fewer than three commas
            // leaves indexOf at -1, substring throws, and null is returned.
            int pos = data.indexOf(',');
            int start = 0, len = pos;
            // Parts that do not parse become 0: "a,b,c,d" gives 0,0,0,0, and "1,2,3,4,5" gives
            // height 0 because "4,5" fails.
            rect.setX(parseInt(data.substring(start, len).trim(),0));
            
            start = pos + 1;
            data = data.substring(start);
            pos = data.indexOf(',');
            rect.setY(parseInt(data.substring(0, pos).trim(),0));

            
            start = pos + 1;
            data = data.substring(start);
            pos = data.indexOf(',');
            rect.setWidth(parseInt(data.substring(0, pos).trim(),0));
            
            start = pos + 1;
            rect.setHeight(parseInt(data.substring(start).trim(),0));
            
            return rect;
		}
    	catch (Exception e)
		{
		}

        return null;
    }

    
    /**解析事件动作.
     * @param data 数据.
     * @return 动作序列.
     */
    private int[] parseActions(String data) 
    {
    	int[] result = null;    	
    	if (data != null && data.trim().length() > 0)
    	{
    		// Actions are separated by '|'. Each one takes at most five slots, so the array is
    		// sized as count*5 plus five reserved leading slots that stay 0.
    		int count = 0;
    		for (int i = 0; i < data.length(); i++)
    		{
    			if (data.charAt(i) == '|')
    			{
    				count++;
    			}
    		}
    		count++; //最后的"|"可能会省略
    		result = new int[count * 5 +5]; //前5个为保留位
    		int index = 5;
    		int start = 0;
    		int pos = 0;
    		
    		while (pos < data.length())
    		{
    			// With no further '|', the rest of the string is the last action. pos then reaches
    			// the length and the loop ends; a trailing '|' yields one empty action, which is
    			// skipped.
    			if ((pos = data.indexOf('|', start)) < 0)
    			{
    				pos = data.length();
    			}
    			String actStr = data.substring(start, pos).trim();
    			start = pos + 1;
    			int argS = actStr.indexOf('(');
    			int argE = actStr.indexOf(')');
    			// An action needs a name before '(' and a ')' after it; otherwise it is skipped,
    			// as are unknown names.
    			if (argS <= 0 || argS >= argE)
    			{
    				continue;
    			}
    			argS++;
    			
    			if (actStr.startsWith("show("))
    			{
    				int argC = actStr.indexOf(',');
    				// show writes opcode 1, then x and y. Without a comma, both become
    				// Integer.MAX_VALUE. For "show(10,20)", argS is 5 and the comma is at 7, so
    				// "10" and "20" are read.
    				result[index++] = 1;
    				if (argC > argS)
    				{
    					result[index++] = parseInt(actStr.substring(argS, argC++),0);
    					result[index++] = parseInt(actStr.substring(argC, argE),0);
    				}
    				else
    				{
    					result[index++] = Integer.MAX_VALUE;
    					result[index++] = Integer.MAX_VALUE;
    				}
    			}
    			else if (actStr.startsWith("hide("))
    			{
    				result[index++] = 2;
    			}
    			else if (actStr.startsWith("move("))
    			{
    				int argC = actStr.indexOf(',');
    				// move always fills five slots: opcode 3, two values, a speed (default 5) and
    				// a fourth value. Slots not parsed stay 0. "move(1,2,3,4)" gives 3,1,2,3,4.
    				result[index++] = 3;
    				if (argC > argS)
    				{
    					result[index++] = parseInt(actStr.substring(argS, argC++),0);
    					int argC1 = actStr.indexOf(',', argC);
    					if (argC1 > argC)
    					{
        					result[index++] = parseInt(actStr.substring(argC, argC1++),0);
        					int argC2 = actStr.indexOf(',', argC1);
        					if (argC2 > argC1)
        					{
            					result[index++] = parseInt(actStr.substring(argC1, argC2++),5); //默认慢速
            					result[index++] = parseInt(actStr.substring(argC2, argE),0);
        					}
        					else
        					{
        						result[index++] = 5;  //默认慢速
        						index++;
        					}
    					}
    					else
    					{
    						index++;
    						result[index++] = 5;  //默认慢速
    						index++;
    					}
    				}
    				else
    				{
    					index += 2;
    					result[index++] = 5;  //默认慢速
    					index++;
    				}
    			}
    			else if (actStr.startsWith("sleep("))
    			{
    				// sleep writes opcode 4 and a value defaulting to 100. goto uses 0x100 and
    				// wait uses 16, each followed by one value defaulting to 0.
    				result[index++] = 4;
    				result[index++] = parseInt(actStr.substring(argS, argE),100);
    			}
    			else if (actStr.startsWith("goto("))
    			{
    				result[index++] = 0x0100;
    				result[index++] = parseInt(actStr.substring(argS, argE),0);
    			}
    			else if (actStr.startsWith("wait("))
    			{
    				result[index++] = 16;
    				result[index++] = parseInt(actStr.substring(argS, argE),0);
    			}
    			else if (actStr.startsWith("end("))
    			{
    				result[index++] = 65535;
    			}
    		}
    		if (index > 5)
    		{
        		// An end marker 65535 is appended unless the last slot written already holds one
        		// or the array is full. "show(10,20)|sleep(50)" gives slots 5 to 10 as
        		// 1,10,20,4,50,65535. A lone "move(1,2,3,4)" fills all ten slots, so no marker is
        		// added.
        		if (result[index-1] != 65535 && index < result.length)
        		{
        			result[index++] = 65535; //在最后加上动作结束标志字，方便执行
        		}
    		}
    		else
    		{
    			// A string in which no action was recognised gives null.
    			result = null;
    		}
    	}
    	return result;
	}
    
    
    /**获取款式.
     * @param style 款式代码.
     * @return 款示.
     */
    public static SkinFont decodeStyle(int style)
    {
    	// Bits 0-3 select size, 4-7 style and 8-11 face; e.g. 0x112 gives large, bold, alternate
    	// face.
    	int size = style & 0xf, face = (style >> 8) & 0xf;
    	int fontStyle = (style >> 4) & 0xf;
    	// A size code of 0 or anything above 2 falls back to small. Likewise, style and face codes
    	// outside the listed cases fall back to default, so 0 gives a small, plain, default-face
    	// font.
    	switch (size)
    	{
    	case 1:
    		size = SkinFont.SIZE_DEFAULT;
    		break;
    	case 2:
    		size = SkinFont.SIZE_LARGE;
    		break;
    	default:
    		size = SkinFont.SIZE_SMALL;
    		break;
    	}
    	switch (fontStyle)
    	{
    	case 1:
    		fontStyle = SkinFont.STYLE_BOLD;
    		break;
    	case 2:
    		fontStyle = SkinFont.STYLE_ITALIC;
    		break;
    	case 3:
    		fontStyle = SkinFont.STYLE_UNDERLINED;
    		break;
    	default:
    		fontStyle = SkinFont.STYLE_DEFAULT;
    		break;
    	}

		switch (face)
		{
		case 1:
			face = SkinFont.FACE_ALTERNATE;
			break;
		case 2:
			face = SkinFont.FACE_DEFAULT;
			break;
		default:
			face = SkinFont.FACE_DEFAULT;
			break;
		}
		return SkinFont.getFont(face,fontStyle,size);
	}


    /**
     * 打开资源的输入流.
     * @param name 资源名称.
     * @return 输入流.
     */
    public static InputStream openStream(String name)
    {
        InputStream is = null;
        try
        {
            // Only "file:" and "resource:" names open a stream; any other name returns null.
            if (name.startsWith("file:"))
            {
                is = Connector.openInputStream(name);
            }
            else if (name.startsWith("resource:"))
            {
                is = Skin.class.getResourceAsStream(name.substring(name.indexOf(':')+2));
            }
        }
        catch (Exception ex)
        {
            // Open failures are logged and null is returned rather than thrown.
            Logger.log(ex.getMessage() + ":" + name, true);
        }
        return is;
    }
    
    
   
    /** 按控件款式数据填写控件属性.
     * @param style 控件款式.
     * @param control 控件.
     */
    public static void applyStyle(Style style, Component control)
    {
    	// Copies in a fixed order. Bounds are set before the background, because a scalable
    	// background is sized from the control's width and height.
    	if (style == null || control == null)
    	{
    		return;
    	}
    	
    	
    	control.setFont(decodeStyle(style.font));
    	if (style.name != null)
    	{
    	    control.setName(style.name);
    	}
    	control.setEnabled(style.states[0]);
    	control.setVisible(style.states[1]);
    	
    	control.setForegroundColor(style.colors[0][0]);
    	control.setBackgroundColor(style.colors[1][0]);
    	control.setBorderColor(style.colors[2][0]);
    	control.setBorderColor2(style.colors[2][1]);
    	control.setBorderMode(style.colors[2][2]);
    	control.setBorderAlpha(style.colors[2][3]);
    	control.setShadowColor(style.colors[3][0]);

		control.setBounds(style.rects[0]);
    	control.setPadding(style.rects[1]);
    	control.setBackgroundLayout(style.layouts[0]);
    	if (style.backgrounds[0] != null)
    	{
    	    if (style.backgrounds[0].isScalable())
    	    {
        		// A scalable bitmap is stretched to the control's current size, and the shared
        		// Bitmap object itself is changed.
        		style.backgrounds[0].setWidth(control.getWidth());
        		style.backgrounds[0].setHeight(control.getHeight());
    	    }
    	    control.setBackgroundImage(style.backgrounds[0].getImage());
    	    control.setBackgroundRegion(style.backgrounds[0].getRegion());
    		//控件为透明
    	    if (style.backgrounds[0].getAlpha() > 0)
    	    {
    	    	// A bitmap with alpha above 0 ORs 0x1000000 into the control's background colour.
    	    	control.setBackgroundColor(0x1000000 | control.getBackgroundColor());
    	    }
    	}
    	else
    	{
            control.setBackgroundImage(null);
            control.setBackgroundRegion(null);
    	}
   	
		// When the control has no image but has a size, one is generated from the background
		// colours in colors[1].
		if (control.getBackgroundImage() == null && control.getWidth() > 0 && control.getHeight() > 0)
		{
			int width = control.getWidth(), height = control.getHeight();
			//缺省自动填充背景
			if (style.colors[1][0] != style.colors[1][1])
			{ 
				// Different alpha bytes give a strip one eighth as long along the gradient
				// direction, with layout 2. For example, an 80x40 control in mode 0 gets an 80x5
				// gradient; equal alphas give a full-size gradient with layout 0.
				if ((style.colors[1][0] & 0xff000000) != (style.colors[1][1] & 0xff000000))
				{
					if (style.colors[1][2] == 0)
					{
						height = height >> 3;
					}
					else
					{
						width = width >> 3;
					}
					control.setBackgroundLayout(2);
				}
				else
				{
					control.setBackgroundLayout(0);
				}
				
				Image bgImage = ImageFactory.createGradient(width, height,
					  	  style.colors[1][0], style.colors[1][1], style.colors[1][2]);
				control.setBackgroundImage(bgImage);
			}
			else if (((control.getBackgroundColor()) >>> 24) > 0 &&
					(control.getBackgroundColor() >>> 24) < 255)
			{
				// A single partly transparent colour gives a strip one eighth as long on the
				// longer side, with layout 2: 80x40 becomes 10x40, and 40x80 becomes 40x10.
				if (width > height)
				{
					width = width >> 3;
				}
				else
				{
					height = height >> 3;
				}
				Image bgImage = ImageFactory.createFilled(width,height, style.colors[1][0]);
				control.setBackgroundImage(bgImage);
				control.setBackgroundLayout(2);
			}
		}
	}

}
