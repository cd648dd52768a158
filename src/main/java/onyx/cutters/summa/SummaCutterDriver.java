/*
 * Sends cut jobs to a cutter through the DMPL command language. open prepares the port and the
 * registration-mark settings, the cut overloads walk from file to layers to paths to segments and
 * send transformed coordinates, and close waits for a status reply before closing the port. open
 * must run before any cut, because it sets the point transform, records the alignment that close
 * reads and opens the port. For folder ports, open also writes a copy of the file rotated by π to
 * a "9"-prefixed .plt file, then points the port at a "6"-prefixed file for the output that
 * follows. Two static flags shared by every instance track the roll server: open pauses it, close
 * re-enables it, and readRollServer polls the port for a barcode reply.
 */
package onyx.cutters.summa;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JComponent;
import javax.swing.JPanel;

import onyx.comm.BufferedPort;
import onyx.comm.FolderPort;
import onyx.comm.IPort;
import onyx.comm.PortType;
import onyx.core.cutfile.CubicToSegment;
import onyx.core.cutfile.CutFileUtils;
import onyx.core.cutfile.LineToSegment;
import onyx.core.cutfile.MoveToSegment;
import onyx.core.cutter.ManualCutLayerSetting;
import onyx.cutfile.CutAlignmentMethod;
import onyx.cutfile.CutRotation;
import onyx.cutfile.ICutFile;
import onyx.cutfile.ICutLayer;
import onyx.cutfile.ICutPath;
import onyx.cutfile.IPathSegment;
import onyx.cutfile.RollJobInfo;
import onyx.cutter.ICutJobSetting;
import onyx.cutter.ICutLayerSetting;
import onyx.cutter.ICutOption;
import onyx.cutter.ICutRegMark;
import onyx.cutter.ICutterDriver;
import onyx.cutter.ICutterSetting;
import onyx.cutter.exceptions.CutterException;
import onyx.cutter.impl.AbstractCutterDriver;
import onyx.cutters.languages.dmpl.DMPL;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.utils.ByteString;
import onyx.framework.utils.DefaultParser;
import onyx.framework.utils.ErrorLog;

/**
 * The port field and the getLayerSetting and getJobSetting calls used here are not declared in
 * this class, so they are inherited from the superclass chain.
 */
public class SummaCutterDriver extends AbstractCutterDriver{

    /**
     * Alignment mode names sent to setRegistrationMarks, picked by the job setting's OPOSValue as
     * an index, so index 0 selects "OPOS" and index 4 selects "OPOS_XY".
     */
    private String[] OPOS_values = new String[]{"OPOS", "XY_ADJUST", "XY_ALIGN", "X_ALIGN", "OPOS_XY"};
	private DMPL language;
	/**
	 * Maps file coordinates to device coordinates for every point that cut(ICutPath) sends; it is
	 * only assigned in open, so paths can be cut only after open has run.
	 */
	private AffineTransform pointTransformer;
    /**
     * Rotation applied when building pointTransformer and when choosing the corner marks, so it
     * must be set before open to take effect.
     */
    private Rotate rotation = Rotate.ROTATE_0;
    /**
     * Recorded from the file in open and read again in close, where AUTOMATIC alignment makes
     * close wait for a status reply.
     */
    private CutAlignmentMethod alignment = CutAlignmentMethod.AUTOMATIC;
    /**
     * Set whenever an InterruptedException passes through open or one of the cut methods, just
     * before that exception is rethrown.
     */
    private boolean interrupted;
    /**
     * Tracks whether this driver opened the port, so cleanup closes it only once even when it is
     * called from several paths.
     */
    private boolean isPortOpen;
    /**
     * Static, so every driver instance shares these two flags even though each instance has its
     * own port.
     */
    protected static AtomicBoolean rollServerEnabled; // Is the roll server enabled?
    protected static AtomicBoolean rollServerPaused; // Is the roll server paused?

	/**
	 * Every public constructor chains here, and the static roll-server flags are created on first
	 * use and then kept for all later instances.
	 */
	private SummaCutterDriver(){
		super(null);
		language = new DMPL();
		interrupted = false;
		this.isPortOpen = false;
        if (rollServerEnabled == null)
            rollServerEnabled = new AtomicBoolean(false);
        if (rollServerPaused == null)
            rollServerPaused = new AtomicBoolean(false);
	}

	/**
	 * Folder ports are kept unwrapped because open casts port to FolderPort to call setFile, which
	 * would fail on a BufferedPort; every other port type is wrapped in a BufferedPort.
	 */
	public SummaCutterDriver(IPort target, ICutterSetting cutterSetting, ICutJobSetting jobSetting, Collection<ICutLayerSetting> settings, boolean canvasEmpty){
		this();
		// For FolderPort (print to folder)
		if (target.type() == PortType.Folder)
			port = target;
		else
			port = new BufferedPort(target);
		this.layerSettingsList = settings;
	}

	/**
	 * The driver has no layer settings of its own, so a layer that names a setting is cut with the
	 * current layer setting.
	 */
	public SummaCutterDriver(IPort target){ // Create a buffered port
		this();
		if (target.type() == PortType.Folder)
			port = target;
		else
			port = new BufferedPort(target);
		this.layerSettingsList = new ArrayList<ICutLayerSetting>();
	}

    /**
     * Named layer settings, matched case-insensitively against each layer's setting name in open
     * and in cut(ICutLayer).
     */
    Collection<ICutLayerSetting> layerSettingsList;

    /**
     * Has no effect on a job already opened, since open builds the transform and picks the corner
     * marks from this value.
     */
    public void setRotation(Rotate rotation){
    	this.rotation = rotation;
    }

	/**
	 * Pauses the roll server, reorders flex-tool layers, opens the port, works out the
	 * registration-mark distances, and configures the DMPL language before any cut data is sent.
	 * On a folder port it also cuts a rotated copy into a first file before moving on to the
	 * second file. Only InterruptedException is caught here, and it is marked and rethrown; other
	 * failures pass straight to the caller.
	 */
	@Override
    public void open(ICutFile cutFile) throws IOException, CutterException, InterruptedException 
	{
		// Pause the roll server while the file is opened and cut;
		// close() enables it again.
        ErrorLog.getInstance().logDebug("Open file");
        // Setting paused before disabling lets close tell that this driver stopped the server, so
        // close re-enables it only in that case.
        if(rollServerEnabled.get()) {
            ErrorLog.getInstance().logDebug("Pausing roll server...");
            rollServerPaused.set(true);
            disableRollServer();
            ErrorLog.getInstance().logDebug("Roll server has been paused");
        }
        else {
            ErrorLog.getInstance().logDebug("Roll server not enabled");
        }

		// Get current layer setting and job setting - Should be null if not set
        
        SummaCutLayerSetting defsetting = (SummaCutLayerSetting) getLayerSetting();
        // A null default setting is allowed here: it only affects the name written to the log for
        // layers that have no setting name.
        if (defsetting == null)    {
            ErrorLog.getInstance().logDebug("Layer settings are null");
        }
        // A missing job setting is replaced by a fresh SummaCutJobSetting, so the OPOSValue and
        // flex fields read later are never read from null.
        SummaCutJobSetting currentJobSetting = (SummaCutJobSetting)getJobSetting();
        if (currentJobSetting == null) {
            ErrorLog.getInstance().logDebug("Job settings are null, using defaults");
            currentJobSetting = new SummaCutJobSetting();
        }
        try {
        	// In inches; with the default 0.11, markSizeUnits becomes (int)(0.11 * 2540) = 279.
        	double MarkSize = 0.11; // Will be retrieved from file, but initial default size is 0.11 inches
        	Collection<ICutOption> options = cutFile.getCutOptions(); //initalize a list of options
            if (options.size() == 0)
            {
                ErrorLog.getInstance().logDebug("Cut options are empty");
            }
        	// Each "MarkSize" option overwrites the previous one, so when the option appears more
        	// than once the last value wins.
        	for(ICutOption option: options){ // Look for the mark size 
        		if (option.getOptionName().equals("MarkSize")) {
        			MarkSize = DefaultParser.parseDouble(option.getOptionValue());
                    ErrorLog.getInstance().logDebug("Setting mark size: "+(int)(MarkSize * 2540));
        		}
        	}
        	
        	// Summa format is in 1/2540 inch steps
        	int markSizeUnits = (int)(MarkSize * 2540.0);
        	Collection<ICutLayer> layers = cutFile.getLayers();
            ErrorLog.getInstance().logDebug("Moving flex layers to end");
            // Each layer whose named setting is a flex-tool SummaCutLayerSetting is moved to index
            // layers.size(), the end of the order. Layers with no setting name are logged under
            // defsetting's name, when there is one.
            for(ICutLayer layer:layers){
                String settingName;
                // The default setting's name is used only for the log line below; it is never
                // matched against layerSettingsList.
                if ((settingName = layer.getCutLayerSettingName()) == null)
                {
                    if (defsetting != null)
                        settingName = defsetting.getName();
                }
                else{
                    for(ICutterSetting setting2 : layerSettingsList)
                    {
                        if (settingName.equalsIgnoreCase(setting2.getName()))
                        {
                            // Any matching setting that is not a ManualCutLayerSetting is cast to
                            // SummaCutLayerSetting, so the list must hold only those two types.
                            if (!(setting2 instanceof ManualCutLayerSetting))
                                if (((SummaCutLayerSetting)setting2).flexTool)
                                {
                                    cutFile.setLayerIndex(layer, layers.size());
                                }
                        }
                    }
                }

                ErrorLog.getInstance().logDebug("Moving layer: "+ settingName);
            }

            // Folder output produces two files: the rotated copy is cut here into the "9" file,
            // and the port is then redirected to the "6" file for the general setup below.
            if (port.type() == PortType.Folder)
        	{
                ErrorLog.getInstance().logDebug("Port type folder");
        		String fileName = cutFile.getFileName();

        		// Falls back to the barcode when the file has no name; if both are empty the
        		// output name becomes just ".plt".
        		if (fileName.isEmpty())
                {
        			fileName = cutFile.getBarcode();
                }
						
        		if (!fileName.isEmpty())
        		{
        			// Cuts at the first dot, so "ab.v2.pdf" becomes "ab".
        			int index = fileName.indexOf('.');	// Remove ".ext" from fileName
        			if (index >= 0)
        				fileName = fileName.substring(0, index);
        		}
        		
	            ErrorLog.getInstance().logDebug("Creating transformed file...");
        		// The file is rotated by π about the origin, then shifted so that its top-left
        		// registration mark lands at (0,0).
        		AffineTransform rotate = new AffineTransform();
        		AffineTransform translate = new AffineTransform();
            	rotate.rotate(Math.PI);
            	ICutFile transFile = cutFile.createTransformedCutFile(rotate);
            	ICutRegMark regMark = CutFileUtils.getTopLeftMark(transFile);
           		// For example, if the rotated top-left mark sits at (-200,-100), the translation
           		// is (200,100) and that mark moves to the origin.
           		translate.translate(-regMark.x(), -regMark.y());
        		ICutFile placedFile = transFile.createTransformedCutFile(translate);
        		
        		// Create the file name
        		String prefix = "9";
        		
        		if (!fileName.isEmpty())
        		{
        			// substring(index + 2) drops the underscore and the one character after it;
        			// for "ab_X123" the underscore is at 2, so "123" is kept and the name becomes
        			// "9123". Math.min keeps the start index in range when the underscore is the
        			// last character.
        			int index = fileName.indexOf('_');	// Drop everything up to the character after the underscore
        			if (index >= 0)		// Will not remove anything if not found
        				fileName = fileName.substring(Math.min(index + 2, fileName.length()));
        			fileName = prefix + fileName;
        			index = fileName.indexOf('.');	// Remove ".ext" from fileName
        			if (index >= 0)
        				fileName = fileName.substring(0, index);
        			// Names longer than 11 characters keep the "9" or "6" prefix and the next 10
        			// characters.
        			if (fileName.length() > 11)
        				fileName = fileName.substring(0, 11);
        		}
        		
        		// For example, "ab_X1234567890123" gives "91234567890123", which is cut to
        		// "91234567890" and written as "91234567890.plt".
        		String nextFile = fileName + ".plt";
                ErrorLog.getInstance().logDebug("Opening file port for "+nextFile);
	            ((FolderPort)port).setFile(nextFile);
	            // The port must be open before setPort and startCommandInterpreter, and isPortOpen
	            // is set so that cleanup below will close it.
	            port.open();
	            isPortOpen = true;
	            ErrorLog.getInstance().logDebug("Port successfully opened");
        		language.setPort(port);
        		language.startCommandInterpreter();

                // The mark search that follows is the same as the general one further down, but it
                // runs on placedFile, the rotated and translated copy.
                alignment = placedFile.getAlignment();
                Collection<ICutRegMark> regMarks = placedFile.getRegistrationMarks();

                // Marks typed "XY" are excluded from the count and from the search for the next
                // mark.
                int numMarks = 0;
                for (ICutRegMark m : regMarks) {
                    if (!m.getType().equals("XY"))
                        numMarks += 1;
                }

                ErrorLog.getInstance().logDebug("Regmarks found in file " + nextFile + ": "+numMarks);
                // The search uses the bare rotation transform; the half-mark offset is added only
                // afterwards, and since that offset shifts both marks equally it does not change
                // the distances.
                pointTransformer = CutFileUtils.calculateRotateTransform(rotation, placedFile);

                ICutRegMark translatedRegMark = CutFileUtils.getTopLeftMark(placedFile, rotation);
				double regmarkYDistance;
                // Horizontal spacing between the two top marks, taken after rotation.
                double regmarkXDistance =  CutFileUtils.getTopRightMark(placedFile, rotation).x() - translatedRegMark.x();
                // With more than four marks, the vertical distance is measured to the nearest mark
                // below the top-left one in the same column instead of to the bottom-left mark.
                if (numMarks > 4){
                	// Set range to top left mark
                	ICutRegMark nextRegMark = null;
            		// A mark belongs to the top-left column when its transformed x lies within 10
            		// units of the top-left x, inclusive.
            		double startWidth = translatedRegMark.x() - 10;
            		double endWidth = translatedRegMark.x() + 10;
                	for(ICutRegMark mark : regMarks){
                    	if (mark.getType().compareTo("XY") == 0)
                    		continue;
                        //Set translation to all the reg marks from paper to printer point
                        ICutRegMark transReg = CutFileUtils.transformRegMark(pointTransformer, mark);
                        // Get next x reg mark (if has one):
                		if ((transReg.x() <= endWidth) && (startWidth <= transReg.x()))
                		{
                			// Only marks below the top-left mark (larger y) count, and of those
                			// the smallest y is kept; for a top-left y of 50 and column marks at y
                			// 300 and 550, the kept mark is the one at 300, giving a distance of
                			// 250.
                			if (transReg.y() > translatedRegMark.y())
                			{
                				if (nextRegMark == null) 
                				{
                					// Then we save this one now (first possible)
                					nextRegMark = transReg;
                				}
                				else
                					if (transReg.y() < nextRegMark.y())
                					{
                    					nextRegMark = transReg;
                					}
                            }
                		}
                	}
                    // If no column mark lies below the top-left mark, the bottom-left mark is
                    // used, as in the case with four or fewer marks.
                    if(nextRegMark == null) {
                        regmarkYDistance = CutFileUtils.getBottomLeftMark(placedFile, rotation).y() - translatedRegMark.y();
                    }
                    else {
                        regmarkYDistance = nextRegMark.y() - translatedRegMark.y();
                    }
                }
                else
                {
                    regmarkYDistance = CutFileUtils.getBottomLeftMark(placedFile, rotation).y() - translatedRegMark.y();
                }
                ErrorLog.getInstance().logDebug("Finshed reg mark placements");

                ErrorLog.getInstance().logDebug("Setting rotation constants");
                pointTransformer = CutFileUtils.calculateRotateTransform(rotation, placedFile);
                // preConcatenate applies the shift after the rotation, in device units; with
                // 279-unit marks each point moves by 279 / 2 = 139 in both x and y, using integer
                // division.
                pointTransformer.preConcatenate(AffineTransform.getTranslateInstance(markSizeUnits / 2, markSizeUnits / 2));
                if (alignment == CutAlignmentMethod.AUTOMATIC) {
                    // OPOSValue indexes OPOS_values directly, so it must be in the range 0 to 4.
                    // Any other value throws an out-of-bounds exception.
                    language.setRegistrationMarks(OPOS_values[currentJobSetting.OPOSValue],
                            markSizeUnits, markSizeUnits,	regmarkYDistance,	regmarkXDistance, 
                            numMarks >> 1); // Divide by two to determine how many to include in pattern.
                }
                
                if (currentJobSetting.flexCutValue) {
                	language.setFlexValues(currentJobSetting.cutLength, currentJobSetting.flexLength, currentJobSetting.fullPressure, currentJobSetting.flexPressure);
                }

                ErrorLog.getInstance().logDebug("Cutting file...");
        		// cleanup must run after cut so that the "9" file is closed before setFile
        		// redirects the port.
        		cut(placedFile);
                ErrorLog.getInstance().logDebug("Finshed cut, cleaning...");
        		cleanup();
                ErrorLog.getInstance().logDebug("Finshed cleaning");
                
                // Setup next port
                prefix = "6";
                // This name has no barcode fallback, so an empty file name leaves the output name
                // as ".plt".
                fileName = cutFile.getFileName();
                
                if (!fileName.isEmpty())
                {
	                int index = fileName.indexOf('_');	// Drop everything up to the character after the underscore
	    			if (index >= 0)	// Will not remove anything if not found
	    				fileName = fileName.substring(Math.min(index + 2, fileName.length()));
	    			fileName = prefix + fileName;
	    			index = fileName.indexOf('.');	// Remove ".ext" from fileName
	    			if (index >= 0)
	    				fileName = fileName.substring(0, index);
	    			if (fileName.length() > 11)
	    				fileName = fileName.substring(0, 11);
                }
    			
    			String closeFile = fileName + ".plt";
                ErrorLog.getInstance().logDebug("Setting port to file: " + closeFile);
    			((FolderPort)port).setFile(closeFile);
        	}
            
            // Reached on every port type; on a folder port this opens the "6" file selected above,
            // and the setup below uses the unrotated cutFile.
            ErrorLog.getInstance().logDebug("Opening port of type: "+port.type().toFancyString());
            port.open();
            isPortOpen = true;
            ErrorLog.getInstance().logDebug("Port successfully opened");
            language.setPort(port);

            ErrorLog.getInstance().logDebug("Starting DMPL Command interpereter");
            language.startCommandInterpreter();
            ErrorLog.getInstance().logDebug("Successfully started DMPL Command interpereter");

            // For example, with eight non-"XY" marks, numMarks >> 1 passes 4 to
            // setRegistrationMarks.
            alignment = cutFile.getAlignment();
            Collection<ICutRegMark> regMarks = cutFile.getRegistrationMarks();

            int numMarks = 0;
            for (ICutRegMark m : regMarks) {
                if (!m.getType().equals("XY"))
                    numMarks += 1;
            }

            ErrorLog.getInstance().logDebug("Regmarks found: "+numMarks);
            pointTransformer = CutFileUtils.calculateRotateTransform(rotation, cutFile);

            ICutRegMark translatedRegMark = CutFileUtils.getTopLeftMark(cutFile, rotation);
            double regmarkYDistance;
            double regmarkXDistance =  CutFileUtils.getTopRightMark(cutFile, rotation).x() - translatedRegMark.x();
            if (numMarks > 4){
                // Set range to top left mark
                ICutRegMark nextRegMark = null;
        		// Same ±10-unit column window as the folder branch, centred on the top-left mark's
        		// transformed x.
        		double startWidth = translatedRegMark.x() - 10;
        		double endWidth = translatedRegMark.x() + 10;
            	for(ICutRegMark mark : regMarks) {
                	if (mark.getType().compareTo("XY") == 0) {
                        ErrorLog.getInstance().logDebug("Mark type is type \"XY\", skipping");
                        continue;
                    }
                    //Set translation to all the reg marks from paper to printer point
                    ICutRegMark transReg = CutFileUtils.transformRegMark(pointTransformer, mark);
                    // Get next x reg mark (if has one):
            		if ((transReg.x() <= endWidth) && (startWidth <= transReg.x())) {
            			if (transReg.y() > translatedRegMark.y()) {
            				if (nextRegMark == null) {
            					// Then we save this one now (first possible)
            					nextRegMark = transReg;
                                ErrorLog.getInstance().logDebug("Setting Next Trans point (Next is null): "+ nextRegMark.x() + "," + nextRegMark.y());
            				}
            				else
            					if (transReg.y() < nextRegMark.y()) {
                					nextRegMark = transReg;
                                    ErrorLog.getInstance().logDebug("Setting Next Trans point (Next not null): "+ nextRegMark.x() + "," + nextRegMark.y());
            					}
                                else
                                    ErrorLog.getInstance().logDebug("Mark is found before next mark on Y coords: trans point y=" + transReg.y() + "next y=" + nextRegMark.y());
            			} else
                            ErrorLog.getInstance().logDebug("Mark is found before top left mark on X coords: trans point y=" + transReg.y() + "top left y=" + translatedRegMark.y());
            		} else
                        ErrorLog.getInstance().logDebug("Mark is found before top left mark on X coords: trans point x=" + transReg.x() + "top left x=" + translatedRegMark.x());
            	}

                // The fallback to the bottom-left mark is used when no column mark lies below the
                // top-left mark.
                if(nextRegMark == null) {
                    regmarkYDistance = CutFileUtils.getBottomLeftMark(cutFile, rotation).y() - translatedRegMark.y();
                    ErrorLog.getInstance().logDebug("Next X point is empty, setting distance from bottom left -> top left. Distance: " + regmarkYDistance);
                } else {
                    regmarkYDistance = nextRegMark.y() - translatedRegMark.y();
                    ErrorLog.getInstance().logDebug("Next X point populated, setting distance from next X -> top left. Distance: " + regmarkYDistance);
                }
            } else {
                regmarkYDistance = CutFileUtils.getBottomLeftMark(cutFile, rotation).y() - translatedRegMark.y();
                ErrorLog.getInstance().logDebug("<4 marks, setting distance from bottom left -> top left. Distance: " + regmarkYDistance);
            }

            ErrorLog.getInstance().logDebug("Finshed reg mark placements");
            pointTransformer = CutFileUtils.calculateRotateTransform(rotation, cutFile);
            // This shifted transform is the one that cut(ICutPath) uses for every point sent after
            // open returns.
            pointTransformer.preConcatenate(AffineTransform.getTranslateInstance(markSizeUnits / 2, markSizeUnits / 2));

            // With any alignment other than AUTOMATIC, no registration-mark pattern is sent, and
            // close skips its status wait.
            if (alignment == CutAlignmentMethod.AUTOMATIC) {
                language.setRegistrationMarks(OPOS_values[currentJobSetting.OPOSValue],
                        markSizeUnits, markSizeUnits,	regmarkYDistance,	regmarkXDistance,
                        numMarks >> 1); // Divide by two to determine how many to include in pattern.
            }

            // Flex values are sent only when the job setting enables flex cutting; the layer-level
            // flex tool choice is handled separately in cut(ICutLayer).
            if (currentJobSetting.flexCutValue) {
                language.setFlexValues(currentJobSetting.cutLength, currentJobSetting.flexLength, currentJobSetting.fullPressure, currentJobSetting.flexPressure);
            }
            ErrorLog.getInstance().logDebug("Successfully opened");

        }
        catch (InterruptedException ex) {
        	// The interrupted flag is set before rethrowing, so the driver records the
        	// interruption even though the exception goes to the caller.
        	ErrorLog.getInstance().logDebug("--- Interrupted exception thrown: " + ex.toString() + " ---");
			interrupted = true;
			throw ex;
		}
    }

	/**
	 * Sends each segment of one path as a DMPL move, line or Bezier command, with every point
	 * mapped through pointTransformer.
	 */
	@Override
	public void cut(ICutPath cutPath) throws IOException, CutterException, InterruptedException {
		
		try
		{
			// Use curve segments if supported, otherwise flattened line segments
			Collection<IPathSegment> segments = ( driverSupports(ICutterDriver.SupportedFeature.CURVES) ? cutPath.getPathSegments() : cutPath.getPathSegmentsFlattened() );
			
			// Segments of any other type are skipped without output.
			for(IPathSegment segment : segments){
				if(segment instanceof MoveToSegment){
					// A move is sent with the pen raised, so it travels without cutting; a line
					// segment cuts from the current position to its end point.
					Point MoveToPoint = CutFileUtils.transformPoint(pointTransformer, segment.getEndPoint());
					language.moveTo(MoveToPoint.x, MoveToPoint.y, false);
					
				}else if(segment instanceof LineToSegment){
					Point LineToPoint = CutFileUtils.transformPoint(pointTransformer, segment.getEndPoint());
					language.cutTo(LineToPoint.x, LineToPoint.y);
					
				}else if(segment instanceof CubicToSegment){
					// All three curve points go through the same transform, so curves follow the
					// same rotation and offset as straight segments.
					Point control1 =  CutFileUtils.transformPoint(pointTransformer, segment.getFirstControlPoint());
					Point control2 = CutFileUtils.transformPoint(pointTransformer, segment.getSecondControlPoint());
					Point End = CutFileUtils.transformPoint(pointTransformer, segment.getEndPoint());
	                language.bezierCurveCutTo(control1, control2, End);
				}
			}
		}
		catch(Exception ex)
		{
			ErrorLog.getInstance().logDebug("--- Exception thrown while cutting from path: " + ex.toString() + " ---");
			// Each exception is rethrown under its own type so that callers see the checked
			// exception they declared.
			if (ex instanceof InterruptedException) {
				interrupted = true;
				throw (InterruptedException)ex;
			}
			else if (ex instanceof IOException) {
				throw (IOException)ex;
			}
			else if (ex instanceof RuntimeException) {
				throw (RuntimeException)ex;
			}
			else {
				// Any other exception is a CutterException, the only other checked one thrown here.
				throw (CutterException)ex;
			}
		}
	}

	/**
	 * Chooses a tool and optional velocity and pressure for the layer, raises the pen, then cuts
	 * each of its paths in order.
	 */
	@Override
	public void cut(ICutLayer layer) throws IOException, CutterException, InterruptedException {
		SummaCutLayerSetting cutLayerSettings = (SummaCutLayerSetting)getLayerSetting();

        ErrorLog.getInstance().logDebug("Beginning cut from layer...");
		try
		{
			String settingName;
			
	        // A layer with no setting name keeps the driver's current layer setting.
	        if ((settingName = layer.getCutLayerSettingName()) == null)
	        {
	            if (cutLayerSettings != null)
	                cutLayerSettings.getName();
	        }
	        else{
	            // The whole list is scanned with no early exit. A ManualCutLayerSetting of the same
	            // name sets the choice to null, so no tool setup is sent for the layer.
	            for(ICutterSetting setting : layerSettingsList)
	            {
	                if (settingName.equalsIgnoreCase(setting.getName()))
	                	cutLayerSettings = setting instanceof ManualCutLayerSetting ? null : (SummaCutLayerSetting)setting;
	            }
	        }
	        
	        // A null choice, from no current setting or a matching manual setting, sends no tool,
	        // velocity or pressure, so the cutter keeps its previous state.
	        if (cutLayerSettings != null) {
	            int tool;
		        // Flex-tool layers always use tool 6 and skip the velocity and pressure commands;
		        // those are sent only for the selected tool, and only when their send flags are
		        // set.
		        if (cutLayerSettings.flexTool)
		        	tool = 6;
		        else {
			    	tool = cutLayerSettings.toolSelected;
		            ErrorLog.getInstance().logDebug("Using custom settings. tool num: "+tool);
		            if(cutLayerSettings.sendVelocity) {
                        ErrorLog.getInstance().logDebug("Sending Knife Velocity: "+cutLayerSettings.knifeVelocity);
                        language.setVelocity(cutLayerSettings.knifeVelocity);
                    }
		            if(cutLayerSettings.sendPressure) {
                        ErrorLog.getInstance().logDebug("Sending Knife Pressure: "+cutLayerSettings.knifePressure);
                        language.setForce(cutLayerSettings.knifePressure);
                    }
		        }

		        language.setCut(tool);
	        }
            else {
                ErrorLog.getInstance().logDebug("Layer settings are null, using defaults");
            }
	        // The pen is raised before the first path so that the move to its start point does not
	        // cut.
	        language.penUp();
		
            for(ICutPath path: layer.getPaths()){
                cut(path);
		    }

            ErrorLog.getInstance().logDebug("Cut successfully from layer");
        }
		catch (InterruptedException ex) {
			ErrorLog.getInstance().logDebug("--- Exception thrown while cutting from layer: " + ex.toString() + " ---");
			interrupted = true;
			throw ex;
		}
	}
	
	/**
	 * Wraps every layer in one block of cut data, then either cuts off the sheet or ends the data
	 * stream, depending on the job setting.
	 */
	@Override
	public void cut(ICutFile cutFile) throws IOException, CutterException, InterruptedException {

		SummaCutJobSetting jobSetting = (SummaCutJobSetting)getJobSetting();

        ErrorLog.getInstance().logDebug("Beginning cut from file...");
		try
		{
			// Registration marks are loaded only when the file asks for alignment of some kind.
			if (cutFile.getAlignment() != CutAlignmentMethod.NONE)
					// Flag regmarks for loading
					language.loadRegistrationMarks();
			
			// The command interpreter is stopped before the cut data starts, so the data stream is
			// not read as commands.
			language.stopCommandInterpreter();
			language.startCutData();
            
    		Collection<ICutLayer> layers = cutFile.getLayers();
			
			for(ICutLayer layer : layers){
                cut(layer);
			}

            // Sheet cut-off applies only when the job setting both supports it and enables it; in
            // that branch, endOfPlot and cutOffMedia replace stopCutData and the return home.
            if (jobSetting != null && jobSetting.supportsSheetCutOff && jobSetting.cutOffSheetValue){
            	language.endOfPlot();
            	language.cutOffMedia();
            }
            else {
            	// The return to home happens before stopCutData, so the move is part of the cut
            	// data.
            	if (jobSetting != null && jobSetting.rewindMediaValue){
            		language.moveTo(0, 0, false);	// Return to home
            	}
            	language.stopCutData();
            }
            
            ErrorLog.getInstance().logDebug("Cut successfully from file");
		}
		catch (InterruptedException ex) {
			ErrorLog.getInstance().logDebug("--- Exception thrown while cutting from layer: " + ex.toString() + " ---");
			interrupted = true;
			throw ex;
		}
	}

	/**
	 * Waits for a status reply on network and USB ports when alignment is AUTOMATIC, closes the
	 * port, and re-enables the roll server if open paused it.
	 */
	@Override
	public void close() throws IOException, CutterException, InterruptedException {
		
    	try {
    		int num = 0;
            ErrorLog.getInstance().logDebug("Closing Summa cutter");
    		// Folder ports and any other port type skip the status wait and go straight to
    		// cleanup.
    		if ((port.type() == PortType.TCPIP) || (port.type() == PortType.SUMMAUSB))
    		{
        		if (alignment == CutAlignmentMethod.AUTOMATIC) {
            		String status = "";
            		// We have up to 2 minutes to wait to read the status. We'll do it every 2 seconds and wait 2 seconds at end
            		while (status.isEmpty() && num < 60)
            		{
            			// The two-second sleep also follows the read that returns a status, so a
            			// reply on the third read gives num = 3 after 6 seconds of sleeping.
            			status = new ByteString (port.read()).toString();
    					++num;
    					Thread.sleep(2000);
            		}
                    ErrorLog.getInstance().logDebug("Port closed after " + num + "closing iterations");
                    if(status.isEmpty())
                        ErrorLog.getInstance().logDebug("Status is empty after closing port!");
                    else
                        ErrorLog.getInstance().logDebug("Status after closing port: "+status);
        		}
    		}
    		// Runs whether or not a status arrived; an empty status is only logged.
    		cleanup();

            // The paused flag is cleared only after the server has been re-enabled, so a pause
            // that open did not cause is never undone here.
            if(rollServerPaused.get()) { // We disabled the roll server at the start of this file
                ErrorLog.getInstance().logDebug("Re-enabling roll server...");
                enableRollServer();
                rollServerPaused.set(false);
                ErrorLog.getInstance().logDebug("Roll server enabled");
            }
            ErrorLog.getInstance().logDebug("Summa closed successfuly");
        }
    	catch (IOException ex) {
    		// On an IOException the port is closed before rethrowing, so a failed close does not
    		// leave isPortOpen true.
    		ErrorLog.getInstance().logDebug("--- Exception thrown while closing: " + ex.toString() + " ---");
    		cleanup();
    		throw ex;		
    	}
    }

    /**
     * Closes the port only if this driver opened it, then clears isPortOpen so that later calls do
     * nothing.
     */
    private void cleanup() throws IOException
    {
    	if (port != null && isPortOpen){
            ErrorLog.getInstance().logDebug("Closing port of type: "+port.type().toFancyString());
    		port.close();
    		isPortOpen = false;
            ErrorLog.getInstance().logDebug("Port closed successfully");
    	}
    }

    /**
     * This does nothing when the server is already enabled. Otherwise it opens the port and starts
     * the interpreter, from a fresh start or after close(). Open failures are logged, and the
     * server stays disabled.
     */
    public boolean enableRollServer() {
        // The flag is static, so a server enabled by another driver instance makes this call
        // return true without opening this instance's port.
        if(rollServerEnabled.get())
            return rollServerEnabled.get();
        // Reopen the port for the roll server
        try {
            // This reopens the same port that cleanup closed, then restarts the interpreter on it.
            port.open();
            isPortOpen = true;
            language.setPort(port);
            language.startCommandInterpreter();
        } catch (IOException e) {
            ErrorLog.getInstance().logError("IOException while enabling roll server: "+e.toString());
            return false;
        } catch (InterruptedException e) {
            // The thread's interrupt status is restored after catching the interruption, so
            // callers further up can still see it.
            ErrorLog.getInstance().logError("Exception while enabling roll server: "+e.toString());
            Thread.currentThread().interrupt();
            return false;
        }
        // The flag is set only after the port and interpreter are up, so any failure above leaves
        // it false.
        rollServerEnabled.set(true);
        return rollServerEnabled.get();
    }

        /**
         * Polls a network or USB port for a reply containing "<BC>" and turns it into a
         * RollJobInfo holding the barcode and the rotation. It returns null for other port types,
         * on I/O errors, on interruption, or after 60 unsuccessful reads.
         */
        public RollJobInfo readRollServer() {
            ErrorLog.getInstance().logDebug("Reading roll server");
		try {
			RollJobInfo jobInfo = new RollJobInfo();
			String file = new String();
			int num = 0;
			// Folder and other port types return null at once, without reading.
			if ((port.type() == PortType.TCPIP) || (port.type() == PortType.SUMMAUSB))
			{
				do {
			           ByteString str = new ByteString (port.read());

			           // The raw bytes are decoded as UTF-16, so two bytes make up each character
			           // that the checks below look at.
			           file = new String(str.getBytes(), "UTF-16");
						if (file.length() != 0)
			           {
                            ErrorLog.getInstance().logDebug("Placing barcode");
			           	// First check validity:
			           	if (file.contains("<BC>"))
			           	{
                            ErrorLog.getInstance().logDebug("Actual barcode detected");
	                           // Takes the ten characters at indexes 5 to 14, matching the ten
	                           // characters kept after the prefix in the output file names.
	                           jobInfo.barcode = file.substring(5, 15);
	                           // The character at index 4, just after "<BC>", decides the
	                           // rotation: '9' gives ROTATE_180, the same prefix used for the
	                           // rotated folder file; any other character leaves jobInfo.rotate as
	                           // RollJobInfo sets it.
	                           if (file.charAt(4) == '9')
	                        	   jobInfo.rotate = CutRotation.ROTATE_180;
                            // The port is closed before returning the barcode, so a later
                            // enableRollServer has to reopen it.
                            cleanup();
                            ErrorLog.getInstance().logDebug("Roll server successfuly read after "+num+"Iteration(s)");
                            return jobInfo;
			           	}
                        else {
                            ErrorLog.getInstance().logDebug("Actual barcode NOT detected");
                        }
                    }
                    else
                    {
                        ErrorLog.getInstance().logDebug("Barcode is 0 length, skipping placement");
                    }
                     // The interrupt check runs after each unsuccessful read; the exception it
                     // throws is caught below and turned into a null result.
                     if (Thread.currentThread().isInterrupted())
                     {
                        ErrorLog.getInstance().logDebug("Roll server reading was interrupted");
                        throw new InterruptedException("Cut interrupted");
                     }

                   // With 60 reads and a 100 ms pause after each one, polling lasts at least about
                   // 6 seconds before giving up.
                   Thread.sleep (100);
                        }

                        while (++num < 60);
                    // After all 60 reads fail, the port is closed and null is returned.
                    cleanup();
                    ErrorLog.getInstance().logDebug("Roll server reading was unsuccessful, returning null from method");
                    return null;
            }
			else
			{
				return null;
			}
		}
    	catch (IOException ex) {
    		ErrorLog.getInstance().logDebug("--- Exception thrown while reading roll server: " + ex.toString() + " ---");
    		return null;
    	}
    	catch (InterruptedException ex) {
    		ErrorLog.getInstance().logDebug("--- Exception thrown while reading roll server: " + ex.toString() + " ---");
    		return null;
    	}
    }

    /**
     * Only clears the shared flag and returns it; the port stays open and is not touched.
     */
    public boolean disableRollServer() {
        rollServerEnabled.set(false);
        return rollServerEnabled.get();
    }

    @Override
    public boolean hasUI() {
        return false;
    }
    
    @Override
    public boolean driverSupports(SupportedFeature feature) {
    	// Features not listed here, such as CURVES, fall through to false, so cut(ICutPath) uses
    	// flattened segments.
    	if (feature == SupportedFeature.MULTILAYERSETTINGS) 
            return true;
    	else if (feature == SupportedFeature.CUTLAYER) 
            return true;
    	else if (feature == SupportedFeature.CUTFILE) 
    		return true;
    	else if (feature.equals(SupportedFeature.LAYEROPTIONS))
            return true;
    	else if (feature.equals(SupportedFeature.JOBOPTIONS))
            return true;
    	else if (feature.equals(SupportedFeature.DEVICEOPTIONS))
            return false;
    	else if (feature.equals(SupportedFeature.ROLLSERVER))
            return true;
    	else
            return false;
    }

    /**
     * Every property gets an empty panel, which fits hasUI returning false.
     */
    @Override
    public JComponent createProxy(UIProperty property, UIType uiType) {
        return new JPanel();
    }

	/**
	 * Returns the job setting only when it is an HPLatexCutJobSetting, and null otherwise.
	 */
	private HPLatexCutJobSetting getHPCutJobSetting(){
		ICutJobSetting cutJobSetting = getJobSetting();
		
		if(cutJobSetting instanceof HPLatexCutJobSetting)
			return (HPLatexCutJobSetting)cutJobSetting;
		else {
			return null;
		}
	}
	
	/**
	 * Returns the current layer setting only when it is an HPLatexCutLayerSetting, and null
	 * otherwise.
	 */
	private HPLatexCutLayerSetting getHPCutLayerSetting(){
		ICutLayerSetting cutLayerSetting = getLayerSetting();
		
		if(cutLayerSetting instanceof HPLatexCutLayerSetting)
			return (HPLatexCutLayerSetting)cutLayerSetting;
		else
			return null;
	}
	
	/**
	 * Looks up a layer setting by name and returns it only when it is an HPLatexCutLayerSetting,
	 * and null otherwise.
	 */
	private HPLatexCutLayerSetting getHPCutLayerSetting(String name){
		ICutLayerSetting cutLayerSetting = getLayerSetting(name);
		
		if(cutLayerSetting instanceof HPLatexCutLayerSetting)
			return (HPLatexCutLayerSetting)cutLayerSetting;
		else
			return null;
	}
}
