/*
 * Turns a canvas into a shareable XML palette file and reads such a file back into a new canvas.
 * Export starts at createIntentForDigitalPaletteExport, which names a file in the injected cache
 * directory and has prepareDigitalPaletteXML build a DOM and write it there. It then wraps that
 * file, a subject and a body from getShareBodyText in a send chooser. Import starts at
 * parseDigitalPalette, which walks the same element names with a pull parser through
 * parsePaletteElement, parseDescriptionElement, parseChipsElement and parseChipElement, adds the
 * matched colours to a fresh canvas and saves it. The injected collaborators are the only state;
 * they are final and never changed after construction.
 */
package com.norsazo.newton.canvas;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;

import com.norsazo.colour.Colour;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.newton.R;
import com.norsazo.newton.base.DataLocalization;
import com.norsazo.newton.canvas.model.Canvas;
import com.norsazo.newton.canvas.model.CanvasRepository;
import com.norsazo.newton.canvas.model.ColourItem;
import com.norsazo.newton.canvas.views.PaintColourView;
import com.norsazo.newton.infrastructure.InfrastructureModule;
import com.google.common.collect.Lists;
import com.google.common.io.Closeables;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.inject.Inject;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class DigitalPalettePlugin {
	private static final String TAG = DigitalPalettePlugin.class.getSimpleName();

	/**
	 * The writer and the pull parser share these element and attribute names, so renaming one
	 * changes both the exported format and what import accepts.
	 */
	private	static final String ELEM_PALETTE = "akzo-palette";
	private	static final String ELEM_DESCRIPTION = "description";
	private	static final String ELEM_CHIP_COLLECTION = "chips";
	private	static final String ELEM_CHIP = "chip";
	
	private static final String ATTR_VERSION = "version";
	private static final String ATTR_PALETTE_SYSTEM = "system";
	private static final String ATTR_ROW = "row";
	private static final String ATTR_COLUMN = "col";
	
	// We don't use namespaces
	private static final String NS = null;
	
	/**
	 * Exported chips fill rows of four, so the sixth exported chip gets row 1, col 1.
	 */
	private static final int MAX_COLS = 4;

	/**
	 * The sanitised project name fills this template, so a project named "My:Room" becomes
	 * "My_Room.palette".
	 */
	private static final String DIGITAL_PALETTE_FILE_TEMPLATE = "%s.palette";
	
	private final Resources res;
	private final DataLocalization dataLocalization;
	private final File cacheDir;
	private final ColourDataRepository colourDataRepository;
	private final CanvasRepository canvasRepo;
	
	@Inject public DigitalPalettePlugin(Resources res, DataLocalization dataLocalization, @InfrastructureModule.External File cacheDir, 
			ColourDataRepository colourDataRepository, CanvasRepository canvasRepo) {
		this.res = res;
		this.dataLocalization = dataLocalization;
		this.cacheDir = cacheDir;
		this.colourDataRepository = colourDataRepository;
		this.canvasRepo = canvasRepo;
	}

	/**
	 * The same project name always maps to the same file, and FileOutputStream truncates it, so a
	 * repeat export replaces the previous file.
	 */
	private File getDigitalPaletteFile(String projectName) {
		String filename = String.format(DIGITAL_PALETTE_FILE_TEMPLATE, parseStringForFilename(projectName)); 
		      
		return new File(cacheDir, filename);
	}
	
	/**
	 * Returns a string with any illegal characters replaced with '_'
	 */
	private String parseStringForFilename(String stringToParse) {
		// Each run of one or more of the characters " * / : < > ? | \ collapses to a single '_',
		// so "a<>b" becomes "a_b". A null name throws NullPointerException.
		return stringToParse.replaceAll("[\"\\*/:<>\\?\\|\\\\]+", "_");
	}
	
	/**
	 * Formats the project notes into a description for the XML file
	 * @return A formatted description for the XML file
	 */
	private String formatDescription(String notes) {
	    // An empty note becomes a single space, so the description element always gets a text
	    // node, and import reads that space back as the notes.
	    return (notes.length() == 0) ? " " : notes;
	}
	
	/**
	 * Builds labels, in front-to-back order, for colour items whose palette id is not in
	 * paletteSystems. Duplicates are kept, and the list is empty when every item matches.
	 */
	public List<String> coloursNotInPaletteSystems(List<String> paletteSystems, Canvas canvas) {
		List<String> nonMainPaletteColours = Lists.newArrayList();

		for (ColourItem colourItem : canvas.getItemsInFrontToBackOrder(ColourItem.class)) {
			Colour colour = colourDataRepository.getColourWithId(colourItem.getPaintColourId());
			if (!paletteSystems.contains(colourItem.getPaletteId())) {
				String format = res.getString(R.string.exportLabelCollection);
				nonMainPaletteColours.add(PaintColourView.formatChipLabel(dataLocalization, format, colour));
			}
		}
		
		return nonMainPaletteColours;
	}

	/**
	 * Create the XML of the palette
	 * @return true if the file was written
	 */
	private boolean prepareDigitalPaletteXML(Iterable<ColourItem> colourItems, String notes,
			File digitalPaletteFile) {
		// Stays false unless the whole DOM is built and transformed; each of the three caught
		// exceptions is logged and yields false, while runtime exceptions propagate.
		boolean success = false;
		DocumentBuilderFactory docFactory;
		
		try {
			docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

			// root elements
			Document doc = docBuilder.newDocument();
			Element palette = doc.createElement(ELEM_PALETTE);
			doc.appendChild(palette);

			// set attributes on the palette element
			Attr version = doc.createAttribute(ATTR_VERSION);
			version.setValue("2.0");
			palette.setAttributeNode(version);
			
			Attr paletteSystem = doc.createAttribute(ATTR_PALETTE_SYSTEM);
			paletteSystem.setValue(res.getString(R.string.default_palette_system));
			palette.setAttributeNode(paletteSystem);

			Element description = doc.createElement(ELEM_DESCRIPTION);
			description.appendChild(doc.createTextNode(formatDescription(notes)));
			palette.appendChild(description);
			
			Element chips = doc.createElement(ELEM_CHIP_COLLECTION);
			palette.appendChild(chips);
			
			// Row and column advance only for chips that are written, so a skipped colour leaves
			// no gap in the grid.
			int row = 0, col = 0;
			for (ColourItem colourItem : colourItems) {
				Colour colour = colourDataRepository.getColourWithId(colourItem.getPaintColourId());
			
				// Only colours from the default palette system are exported
				if (colourItem.getPaletteId().equals(res.getString(R.string.default_palette_system))) {
					Element chip = doc.createElement(ELEM_CHIP);
					chips.appendChild(chip);
					
					Attr rowAttr = doc.createAttribute(ATTR_ROW);
					rowAttr.setValue(String.valueOf(row));
					chip.setAttributeNode(rowAttr);
					
					Attr colAttr = doc.createAttribute(ATTR_COLUMN);
					colAttr.setValue(String.valueOf(col));
					chip.setAttributeNode(colAttr);

					chip.appendChild(doc.createTextNode(colour.getCode()));
					
					// With col at 3, the increment makes it 4, which reaches MAX_COLS, so the next
					// chip starts a new row at column 0.
					col++;
					if (col >= MAX_COLS) {
						row++;
						col = 0;
					}
				} else {
					Log.w(TAG, String.format("Ignoring colour %s because it's not in the main palette", colour.getCode()));
				}
			}

			// write the content into xml file
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			// The stream is opened outside the inner try: if opening fails, FileNotFoundException
			// is caught below and there is nothing to close; once it is open, the finally block
			// always closes it.
			FileOutputStream outputStream = new FileOutputStream(digitalPaletteFile);
			try {
				transformer.transform(new DOMSource(doc), new StreamResult(outputStream));
			} finally {
				try {
					// Swallow IOExceptions on close
					Closeables.close(outputStream, true);
				} catch (IOException ex) {
					Log.wtf(TAG, "The output stream did not close properly.  " +
							"This exception was supposed to be swallowed by Guava", ex);
				}
			}
			success = true;
		} catch (ParserConfigurationException pce) {
			Log.e(TAG, "Parser Configuration Exception", pce);
		} catch (TransformerException tfe) {
			Log.e(TAG, "Transformer Exception", tfe);
		} catch (FileNotFoundException fnfe) {
			Log.e(TAG, "File Not Found", fnfe);
		}

		return success;
	}
	
	/**
	 * Every colour item is listed, not just the exported ones. Each item is labelled as main
	 * palette when its palette id is among the repository's main keys and as collection otherwise,
	 * and each label follows a newline.
	 */
	private String getShareBodyText(Iterable<ColourItem> colourItems, File digitalPaletteFile) {
		StringBuilder emailBodyBuilder = new StringBuilder();
		String brandName = res.getString(R.string.brand_name);
		String pluginName = res.getString(R.string.plugin_name);
		emailBodyBuilder.append(res.getString(R.string.export_digital_palette_body, pluginName, pluginName, brandName));
		emailBodyBuilder.append("\n");
		for (ColourItem colourItem : colourItems) {
			Colour colour = colourDataRepository.getColourWithId(colourItem.getPaintColourId());
			emailBodyBuilder.append("\n");
			String label = colourDataRepository.getMainPaletteKeys().contains(colourItem.getPaletteId()) ? 
					res.getString(R.string.exportLabelMainPalette) :
					res.getString(R.string.exportLabelCollection);
			emailBodyBuilder.append(PaintColourView.formatChipLabel(dataLocalization, label, colour));
		}
		
		return emailBodyBuilder.toString();
	}
	
	/**
	 * Returns null when the XML could not be written, so callers must check for it before starting
	 * the chooser.
	 */
	public Intent createIntentForDigitalPaletteExport(Canvas canvas, String projectName, String projectNotes) {
		File digitalPaletteFile = getDigitalPaletteFile(projectName);
		
		if (!prepareDigitalPaletteXML(canvas.getItemsInFrontToBackOrder(ColourItem.class), projectNotes, 
				digitalPaletteFile)) {
			return null;
		}
		
		String appName = res.getString(R.string.app_name);
		String emailSubject = res.getString(R.string.export_digital_palette_subject, appName, projectName);
		
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("application/xml");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
		shareIntent.putExtra(Intent.EXTRA_TEXT, getShareBodyText(canvas.getItemsInFrontToBackOrder(ColourItem.class), digitalPaletteFile));
		// The attachment is a file URI pointing into cacheDir; the receiving app reads the file
		// from there.
		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(digitalPaletteFile));
		return Intent.createChooser(shareIntent, res.getString(R.string.title_share_action));
	}
	
	/**
	 * The canvas is created first but saved only after the whole palette parses; any exception
	 * skips saveCanvas. A null encoding lets the parser detect it, and nextTag moves past the
	 * prolog to the root start tag.
	 */
	public Canvas parseDigitalPalette(InputStream inputStream) throws XmlPullParserException, IOException, DigitalPaletteSystemException {
		Canvas canvas = canvasRepo.createNewCanvas();
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xpp = factory.newPullParser();

		xpp.setInput(inputStream, null);
		xpp.nextTag();
		parsePaletteElement(xpp, canvas);
		
		canvasRepo.saveCanvas(canvas);
		
		return canvas;
	}
	
	private void parsePaletteElement(XmlPullParser parser, Canvas canvas)
			throws XmlPullParserException, IOException, DigitalPaletteSystemException {
		parser.require(XmlPullParser.START_TAG, NS, ELEM_PALETTE);
		// Only the exact string "2.0" that the writer emits is accepted.
		if (!"2.0".equals(parser.getAttributeValue(null, ATTR_VERSION))) {
			// Only XML version 2.0 is supported
			throw new XmlPullParserException("XML version was not 2.0");
		}
		String paletteSystem = parser.getAttributeValue(null, ATTR_PALETTE_SYSTEM);
		// The system must be one of the repository's main palette keys; the exception carries the
		// rejected value in its system field.
		if (!colourDataRepository.getMainPaletteKeys().contains(paletteSystem)) {
			throw new DigitalPaletteSystemException("Digital palette system doesn't match the main palette", paletteSystem);
		}
		// Each child handler leaves the parser on its own end tag, so the first END_TAG this loop
		// sees is the palette's. Text and whitespace events are passed over, and unknown elements
		// are skipped whole.
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String tagName = parser.getName();
			if (tagName.equals(ELEM_DESCRIPTION)) {
				parseDescriptionElement(parser, canvas);
			} else if (tagName.equals(ELEM_CHIP_COLLECTION)) {
				parseChipsElement(parser, paletteSystem, canvas);
			} else {
				skip(parser);
			}
		}
		parser.require(XmlPullParser.END_TAG, NS, ELEM_PALETTE);
	}
	
	private void parseDescriptionElement(XmlPullParser parser, Canvas canvas) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, NS, ELEM_DESCRIPTION);
		String description = parseText(parser);
		canvas.setNotes(description);
		parser.require(XmlPullParser.END_TAG, NS, ELEM_DESCRIPTION);
	}
	
	private void parseChipsElement(XmlPullParser parser, String paletteSystem, Canvas canvas) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, NS, ELEM_CHIP_COLLECTION);
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals(ELEM_CHIP)) {
				parseChipElement(parser, paletteSystem, canvas);
			} else {
				skip(parser);
			}
		}
		parser.require(XmlPullParser.END_TAG, NS, ELEM_CHIP_COLLECTION);
	}
	
	private void parseChipElement(XmlPullParser parser, String paletteSystem, Canvas canvas) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, NS, ELEM_CHIP);
		String colourCode = parseText(parser);
		// Chips are matched by code alone, and their row and col attributes are ignored on import;
		// Colour.NONE means no match, so that chip is dropped.
		Colour colour = colourDataRepository.getColourWithCode(colourCode);
		if (colour == Colour.NONE) {
			// If we can't find the colour code, then it isn't in the named palette, so don't import it
			Log.d(TAG, "Colour with code '" + colourCode + "' was not imported as it is not contained " +
					"in palette with id '" + paletteSystem + "'");
		} else {
			canvas.addImportedColour(new Canvas.ImportedColour(colour.getId(), paletteSystem));
		}
		parser.require(XmlPullParser.END_TAG, NS, ELEM_CHIP);
	}   
	
	/**
	 * For <chip>ABC</chip>, next gives TEXT "ABC" and nextTag moves onto the end tag. For <chip/>,
	 * next lands directly on END_TAG and "" is returned, which still satisfies the caller's
	 * require.
	 */
	private String parseText(XmlPullParser parser) throws XmlPullParserException, IOException {
		String result = "";
		if (parser.next() == XmlPullParser.TEXT) {
			result = parser.getText();
			parser.nextTag();
		}
		return result;
	}
	
	/**
	 * Tracks nesting depth until the matching end tag. For <a><b/></a>: start a is depth 1, start
	 * b 2, end b 1, end a 0. The parser is left on a's end tag, so the caller's next() moves on to
	 * the following sibling.
	 */
	private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
		if (parser.getEventType() != XmlPullParser.START_TAG) {
			throw new IllegalStateException();
		}
		int depth = 1;
		while (depth != 0) {
			switch (parser.next()) {
			case XmlPullParser.END_TAG:
				depth--;
				break;
			case XmlPullParser.START_TAG:
				depth++;
				break;
			}
		}
	}
	
	/**
	 * As a non-static inner class, each instance needs an enclosing plugin and holds a reference
	 * to it.
	 */
	public class DigitalPaletteSystemException extends Exception {
		static final long serialVersionUID = 1;
		public final String system;
		
		public DigitalPaletteSystemException(String detailMessage, String system) {
			super(detailMessage);
			this.system = system;
		}
	}
}
