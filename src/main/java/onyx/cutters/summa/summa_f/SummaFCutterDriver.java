package onyx.cutters.summa.summa_f;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;

import onyx.comm.FolderPort;
import onyx.comm.IPort;
import onyx.comm.PortType;
import onyx.core.cutfile.CubicToSegment;
import onyx.core.cutfile.CutFileUtils;
import onyx.core.cutfile.LineToSegment;
import onyx.core.cutfile.MoveToSegment;
import onyx.cutfile.CutAlignmentMethod;
import onyx.cutfile.ICutFile;
import onyx.cutfile.ICutLayer;
import onyx.cutfile.ICutPath;
import onyx.cutfile.IPathSegment;
import onyx.cutter.ICutJobSetting;
import onyx.cutter.ICutLayerSetting;
import onyx.cutter.ICutOption;
import onyx.cutter.ICutRegMark;
import onyx.cutter.ICutterDriver;
import onyx.cutter.ICutterSetting;
import onyx.cutter.exceptions.CutterException;
import onyx.cutter.impl.basic.BasicCutterDriver;
import onyx.cutters.languages.hpgl2.HPGL2CommandBuilder;
import onyx.cutters.summa.summa.SummaCutter;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.utils.ByteString;
import onyx.framework.utils.DefaultParser;

/** our cutter driver class. Cutter drivers take a cut file
as input and convert it into a series of commands to send to a given port. */

public class SummaFCutterDriver extends BasicCutterDriver {
    
	/**
	 * Maps cut file coordinates into plotter space; open replaces it, so cut and close depend on
	 * open having run first.
	 */
	private AffineTransform pointTransformer = new AffineTransform();
    private ICutterDriver.Rotate rotation;
    /**
     * Registration mark commands are gathered during open and written only in close, after all cut
     * paths.
     */
    protected ByteString regMarkBuffer = new ByteString(REG_MARK_BUFFER_SIZE);
    private static final int REG_MARK_BUFFER_SIZE = 4096;


    /** constructor. The constructor sets the port being used,
     * and the basic cutter settings that control many of the features of the 
     * driver component. All else is handled via cut jobs and cut layers
     */
    public SummaFCutterDriver(IPort port,
                              ICutterSetting cutterSetting,
                              ICutJobSetting defaultSetting,
                              Collection<ICutLayerSetting> layerSettings,
                              boolean autoCut) {
        super(port, cutterSetting, defaultSetting, layerSettings, autoCut);
        rotation = ICutterDriver.Rotate.ROTATE_0;
    }

    /** set the total rotation applied to the cut file.
     *  @param rotate is the rotation to apply to the cut file.
     */
    @Override
    public void setRotation(ICutterDriver.Rotate rotate) {
        this.rotation = rotate;
    }

    private int convertToUnits(int x)
    {
        // Coordinates are passed through unchanged.
        return x;
    }

    private Point convertToUnits(Point p)
    {
        // X and Y are swapped here, and callers also pass (y, x) to PenUp and PenDown, so every
        // emitted coordinate is in swapped axis order.
        return new Point(convertToUnits(p.y), convertToUnits(p.x));
    }

    /**
     * Chooses the output file name, aligns the file to its registration marks, opens the port,
     * writes the header and queues the registration marks.
     */
    public void open(ICutFile cutFile) throws IOException, CutterException,
                                              InterruptedException
    {
    	
    	double size = .197;
    	
        CutAlignmentMethod alignment = cutFile.getAlignment();
        AffineTransform transform = new AffineTransform();
        AffineTransform rotate = new AffineTransform();
        
        if(port.type() == PortType.Folder)
        {
        	String name = cutFile.getFileName();
        	
        	// A name containing '_' keeps at most the ten characters that begin two places after the
        	// underscore. For example, "ab_x0123456789.pdf" keeps "0123456789", and "ab_x123.pdf"
        	// keeps "123".
        	if(!name.isEmpty())
        	{
        		int underscoreIndex = name.indexOf('_');
        		
        		if(underscoreIndex >= 0)
        		{
        			name = name.substring(Math.min(underscoreIndex+2, name.length()), Math.min(underscoreIndex+12, name.length()));
        		}
        		
        		int periodIndex = name.indexOf('.');
        		
        		if(periodIndex >= 0)
        		{
        			name = name.substring(0, periodIndex);
        		}
        		
        	}
        	
        	// An empty file name produces just ".OXF".
        	name += ".OXF";

        	((FolderPort)port).setFile(name);
        }
        
        if (alignment != CutAlignmentMethod.NONE) {
             // Rotations other than 0, 90, 180 and 270 leave the identity transform.
             if ( rotation != ICutterDriver.Rotate.ROTATE_0)
             {
                 if (rotation == ICutterDriver.Rotate.ROTATE_180)
                 {
                     rotate.rotate(Math.PI);
                 }
                 else if (rotation == ICutterDriver.Rotate.ROTATE_90)
                 {
                     rotate.rotate(Math.PI / 2);
                 }
                 else if (rotation == ICutterDriver.Rotate.ROTATE_270)
                 {
                     rotate.rotate((Math.PI * 3) / 2);
                 }
             }
             else
             {
                 // Because we need to shift the cut file's 0 position to account for the X direction and Y direction
                 // we still want to perform this transform, even if we are doing no rotation.
                 rotate.rotate(0);
             }
             
             // The rotated file is moved so the top-left mark's x and the top-right mark's y
             // become 0. The same steps are repeated in cut(ICutFile), so the two must stay in
             // step.
             ICutFile rotatedCutFile = cutFile.createTransformedCutFile(rotate);
             
             ICutRegMark topLeftMark = CutFileUtils.getTopLeftMark(rotatedCutFile);
             ICutRegMark topRightMark = CutFileUtils.getTopRightMark(rotatedCutFile);

             // Shift the top left mark to the origin
             transform.translate(-topLeftMark.x(), -topRightMark.y());
             ICutFile shiftedCutFile = rotatedCutFile.createTransformedCutFile(transform);

             // The transformed copy does not keep the original's metadata, so it is copied over by
             // hand.
             shiftedCutFile.setMediaName(cutFile.getMediaName());
             shiftedCutFile.setJobName(cutFile.getJobName());
             shiftedCutFile.setFileName(cutFile.getFileName());
             shiftedCutFile.setApplicationName(cutFile.getApplicationName());
             shiftedCutFile.setHeight_mm(cutFile.getHeight_mm());
             shiftedCutFile.setWidth_mm(cutFile.getWidth_mm());
             shiftedCutFile.setDeviceName(cutFile.getDeviceName());

             cutFile = shiftedCutFile;
        }

        port.open();
        
        // The bounding box is taken after alignment, so the translation below works in aligned
        // coordinates.
        Rectangle boundingBox = cutFile.calculateBoundingBox(true);

        for (ICutOption opt : cutFile.getCutOptions())
        {
            if (opt.getOptionName().equals("MarkSize")) {
                size = DefaultParser.parseDouble(opt.getOptionValue());
            }


        }
        
        // Converts the mark size in inches to plotter units at 2540 per inch (1016 per mm × 2.5).
        // For example, the default 0.197 gives 500.
        size *=2540;
        
        int markSize = (int)size;
        // Moves the bounding box corner to (size, size), which leaves a one-mark-size margin on
        // both axes.
        pointTransformer =  AffineTransform.getTranslateInstance(-(boundingBox.x - markSize), -(boundingBox.y - markSize));
  
        regMarkBuffer.clear();
        // Written to the port directly, so it comes before all layer output. The registration
        // marks follow at the very end.
        port.write(new ByteString(";OptiSCOUT;"));
        
        
        regMarkBuffer.add(HPGL2CommandBuilder.SelectPen(99));
        regMarkBuffer.add(HPGL2CommandBuilder.Terminator);
        
        String name = "regmark";
        String color = "0,0,0";
        
        regMarkBuffer.add("LN" + name);
        regMarkBuffer.add(HPGL2CommandBuilder.Terminator);
        regMarkBuffer.add("LC" + color);
        regMarkBuffer.add(HPGL2CommandBuilder.Terminator);
        
        Point point = new Point(0,0);

        for (ICutRegMark regMark : cutFile.getRegistrationMarks()) {
        	Point orgPoint = regMark.getPoint();
        	pointTransformer.transform(orgPoint, point);

        	// Adds half the mark size to y, so the circle drawn below is centred on the mark.
        	point.y += markSize/2;
        	
        	ByteString cmd =
                    HPGL2CommandBuilder.PenUp(convertToUnits(point.y),
                                              convertToUnits(point.x)).add(
        			HPGL2CommandBuilder.Terminator);
        	   regMarkBuffer.add(cmd.getBytes());

            ByteString arcCmd;


        	cmd = HPGL2CommandBuilder.PenDown().add(
                    HPGL2CommandBuilder.Terminator);
            regMarkBuffer.add(cmd.getBytes());

        	// Four -90° arcs around a centre offset by markSize/2 draw one full circle, starting at
        	// the pen position.
        	arcCmd = HPGL2CommandBuilder.ArcAbsolute(
                    convertToUnits(point.y) - markSize/2,
                    convertToUnits(point.x), -90);

        	regMarkBuffer.add(arcCmd.getBytes());

            arcCmd = HPGL2CommandBuilder.ArcAbsolute(
                    convertToUnits(point.y) - markSize/2,
                    convertToUnits(point.x), -90);

            regMarkBuffer.add(arcCmd.getBytes());
            arcCmd = HPGL2CommandBuilder.ArcAbsolute(
                    convertToUnits(point.y) - markSize/2,
                    convertToUnits(point.x), -90);

            regMarkBuffer.add(arcCmd.getBytes());

            arcCmd = HPGL2CommandBuilder.ArcAbsolute(
                    convertToUnits(point.y) - markSize/2,
                    convertToUnits(point.x), -90);
            regMarkBuffer.add(arcCmd.getBytes());
        }

    }

    /** here is were detailed cut instructions for a given cut path is converted
     into cutter specific commands to the cutter.
     @param cutPath ICutPath Cut path to cut. Cut paths can be cut individually, but
     normally they are organized into cut layers, and then cut layer by cut
     layer. Different sections of a single cut path are cut using the same
     setup.
     @throws CutterException If an illegal or out of range value was detected
     for a cutter setting an associated CutterException is thrown. 
     @throws IOException If we get an IO error on our output port. 
     */
	public void cut(ICutPath cutPath) throws IOException, CutterException {
		// The point is reused across segments. Bezier control points are transformed in place
		// instead of into this point.
		Point point = new Point(0,0);
		// SupportedFeature.CURVES is not reported by driverSupports, so paths are always flattened
		// and the cubic branch is not reached.
		for (IPathSegment segment : (driverSupports(SupportedFeature.CURVES) ?
                cutPath.getPathSegments() : cutPath.getPathSegmentsFlattened())) {
			if (segment instanceof MoveToSegment) {
				Point endPoint = segment.getEndPoint();
				pointTransformer.transform(endPoint, point);
				ByteString cmd =
                    HPGL2CommandBuilder.PenUp(convertToUnits(point.y),
                                              convertToUnits(point.x)).add(
			HPGL2CommandBuilder.Terminator);

				port.write(cmd.getBytes());
			} else if (segment instanceof LineToSegment) {
				Point endPoint = segment.getEndPoint();
				pointTransformer.transform(endPoint, point);

				ByteString cmd = HPGL2CommandBuilder.PenDown(
                        convertToUnits(point.y), convertToUnits(point.x)).add(
					HPGL2CommandBuilder.Terminator);

				port.write(cmd.getBytes());
			} else if (segment instanceof CubicToSegment) {
				Point ctl1 = segment.getFirstControlPoint();
				Point ctl2 = segment.getSecondControlPoint();
				Point endPoint = segment.getEndPoint();
				pointTransformer.transform(ctl1, ctl1);
				pointTransformer.transform(ctl2, ctl2);
				pointTransformer.transform(endPoint, endPoint);

				ByteString cmd = HPGL2CommandBuilder.BezierAbsolute(
						convertToUnits(ctl1),
						convertToUnits(ctl2),
						convertToUnits(endPoint)).add(HPGL2CommandBuilder.Terminator);

				port.write(cmd.getBytes());
			}
		}
	}


    public void cut(ICutLayer cutLayer)
    	throws IOException, CutterException 
    {
    	// Starts from the driver's current layer setting. A layer whose setting name matches a
    	// manual entry gets null, so no tool setup is sent and the device's own settings apply.
    	SummaFCutLayerSetting curSetting = (SummaFCutLayerSetting)getLayerSetting();

    	String nameToFind = cutLayer.getCutLayerSettingName();

    	// If several settings match the name, the last one wins.
    	for( ICutterSetting setting : getLayerSettings()) {
    		if( nameToFind != null )
    		if( nameToFind.equalsIgnoreCase(setting.getName()) )
    		{
    			if( nameToFind.equals( "Manual/Device Settings" ) ) {
    				curSetting = null;
    			} else if( nameToFind.equals( SummaCutter.getString("manual_setting_name"))  ) {
    				curSetting = null;
    			} else
    				curSetting = (SummaFCutLayerSetting)setting;
    		}
    	}
    	
    	if( curSetting != null )
    	{
	    	ByteString setup = new ByteString( 1024 );
	
	    	String name, color;
	    	int pen;
	    	
	    	// Maps the tool index to a pen number, label and RGB colour for the LN and LC
	    	// commands. Values 14 and 15 share milling, and any unlisted value falls back to pen
	    	// 0.
	    	switch(curSetting.toolSelected)
	    	{
	    		case 1:
	    		{
	    			name = "Drag Knife";
	    			color = "0,255,0";
	    			pen = 1;
	    			break;
	    		}
	    		case 2:
	    		{
	    			name = "Cut Out Knife";
	    			color = "255,0,0";
	    			pen = 19;
	    			break;
	    		}
	    		case 3:
	    		{
	    			name = "Cut Out Knife Multipass";
	    			color = "128,0,0";
	    			pen = 19;
	    			break;
	    		}
	    		case 4:
	    		{
	    			name = "Kiss Cutting Knife";
	    			color = "0,0,255";
	    			pen = 20;
	    			break;
	    		}
	    		case 5:
	    		{
	    			name = "Creasing Wheel";
	    			color = "191,191,64";
	    			pen = 21;
	    			break;
	    		}
	    		case 6:
	    		{
	    			name = "Oscillating knife";
	    			color = "39,126,54";
	    			pen = 22;
	    			break;
	    		}
	    		case 7:
	    		{
	    			name = "POT";
	    			color = "153,153,102";
	    			pen = 23;
	    			break;
	    		}
	    		case 8:
	    		{
	    			name = "Rotary Knife";
	    			color = "44,131,79";
	    			pen = 24;
	    			break;
	    		}
	    		case 9:
	    		{
	    			name = "V-Cut 45";
	    			color = "184,170,50";
	    			pen = 32;
	    			break;
	    		}
	    		case 10:
	    		{
	    			name = "V-Cut 30";
	    			color = "167,167,167";
	    			pen = 33;
	    			break;
	    		}
	    		case 11:
	    		{
	    			name = "V-cut 22.5";
	    			color = "121,33,150";
	    			pen = 34;
	    			break;
	    		}
	    		case 12:
	    		{
	    			name = "V-Cut 15";
	    			color = "196,60,11";
	    			pen = 35;
	    			break;
	    		}
	    		case 13:
	    		{
	    			name = "V-Cut 0";
	    			color = "17,4,130";
	    			pen = 36;
	    			break;
	    		}
	    		case 14:
	    		case 15:
	    		{
	    			name = "Milling Multipass";
	    			color = "255,161,0";
	    			pen = 37;
	    			break;
	    		}
	    		default:
	    		{
	    			name = "Pen";
	    			color = "231,71,24";
	    			pen = 0;
	    			break;
	    		}
	    	}
	
	            setup.add(HPGL2CommandBuilder.SelectPen(pen));
	            setup.add(HPGL2CommandBuilder.Terminator);
	
	    	setup.add("LN" + name);
	    	setup.add(HPGL2CommandBuilder.Terminator);
	
	    	setup.add("LC" + color);
	    	setup.add(HPGL2CommandBuilder.Terminator);
	
	    	port.write(setup);
    	}

        for (ICutPath cutPath : cutLayer.getPaths()) {
            cut(cutPath);
        }
    }
    
    public void cut(ICutFile cutFile)
    	throws IOException, CutterException 
    {
    	
    	ICutFile transformedCutFile = null;
    	
        if (cutFile.getAlignment() != CutAlignmentMethod.NONE) {
         
            AffineTransform transform = new AffineTransform();
            AffineTransform rotate = new AffineTransform();
            
            if ( rotation != ICutterDriver.Rotate.ROTATE_0)
            {
                if (rotation == ICutterDriver.Rotate.ROTATE_180)
                {
                    rotate.rotate(Math.PI);
                }
                else if (rotation == ICutterDriver.Rotate.ROTATE_90)
                {
                    rotate.rotate(Math.PI / 2);
                }
                else if (rotation == ICutterDriver.Rotate.ROTATE_270)
                {
                    rotate.rotate((Math.PI * 3) / 2);
                }
            }
            else
            {
                // Because we need to shift the cut file's 0 position to account for the X direction and Y direction
                // we still want to perform this transform, even if we are doing no rotation.
                rotate.rotate(0);
            }
            
            transformedCutFile = cutFile.createTransformedCutFile(rotate);
            
            ICutRegMark topLeftMark = CutFileUtils.getTopLeftMark(transformedCutFile);
            ICutRegMark topRightMark = CutFileUtils.getTopRightMark(transformedCutFile);

            // Shift the top left mark to the origin
            transform.translate(-topLeftMark.x(), -topRightMark.y());
            transformedCutFile = transformedCutFile.createTransformedCutFile(transform);

            transformedCutFile.setMediaName(cutFile.getMediaName());
            transformedCutFile.setJobName(cutFile.getJobName());
            transformedCutFile.setFileName(cutFile.getFileName());
            transformedCutFile.setApplicationName(cutFile.getApplicationName());
            transformedCutFile.setHeight_mm(cutFile.getHeight_mm());
            transformedCutFile.setWidth_mm(cutFile.getWidth_mm());
            transformedCutFile.setDeviceName(cutFile.getDeviceName());
        }
        else
        {
        	transformedCutFile = cutFile;
        }
    	
    	Vector<ICutLayer> sortedLayers = new Vector<ICutLayer>();
    	
    	for(ICutLayer layer : transformedCutFile.getLayers())
    	{
    		sortedLayers.add(layer);
    	}
    	
    	// Layers are cut in the reverse of the file's order.
    	Collections.reverse(sortedLayers);
    	
        for (ICutLayer cutLayer : sortedLayers) {
            cut(cutLayer);
        }
    	
    }

    public void close() throws IOException, CutterException, InterruptedException {
        // Registration marks are emitted after all cut data, then the pen parks at the origin. The
        // null check on port comes only after the two writes, so a null port would already have
        // failed.
        port.write(regMarkBuffer);
        regMarkBuffer.clear();
        port.write(HPGL2CommandBuilder.PenUp(0, 0).add(HPGL2CommandBuilder.Terminator));

        if (port != null) {
            port.close();
        }
    }

    /** return true if this driver supports a UI */
    public boolean hasUI() {
        return false;
    }
    
    /** return true if driver supports given feature */
    public boolean driverSupports(ICutterDriver.SupportedFeature feature) {
        // Only multilayer settings, whole cut files and layer options are reported, so curves are
        // always flattened.
        if (feature == ICutterDriver.SupportedFeature.MULTILAYERSETTINGS) {
            return true;
        }

        if ( feature == ICutterDriver.SupportedFeature.CUTFILE )
            return true;

        if ( feature == ICutterDriver.SupportedFeature.LAYEROPTIONS )
        	return true;
        
        return false;
    }

    /** return a UI component for the given user property context */
    public JComponent createProxy(UIProperty prop, UIType type) {
        return new JPanel();
    }

}
