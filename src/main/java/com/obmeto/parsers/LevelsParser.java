/*
 * Reads a levels XML asset with SAX and fills the static listOfLevels, which this handler only
 * ever adds to, so each parse appends. A puzzle start tag sets rows, columns and puzzle count. The
 * matrix text that follows becomes a Level, or the FirstLevel while inside a first element. The
 * firstPuzzle and secondPuzzle elements become ParsedPuzzle pieces of the same size, which are
 * attached to FirstLevel when its puzzle element closes; that level is then inserted at index 0.
 * parseXML drives the parse and reports the outcome as an int.
 */
package com.obmeto.parsers;

import android.content.Context;

import com.obmeto.helpers.UtilitiesManager;
import com.obmeto.models.FirstLevel;
import com.obmeto.models.Level;
import com.obmeto.models.ParsedPuzzle;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

// Using an XML reader to parse an XML document.
public class LevelsParser extends DefaultHandler {
    // The levels parsed from the XML document

    public static ArrayList<Level> listOfLevels = new ArrayList<>();


    /**
     * Holds the trimmed text of the element that just ended.
     */
    public String tempValueFromXMLElement;
    boolean isFirstElement = false;
    /**
     * Reset at every start tag, so it holds only the text that follows the most recent one.
     */
    StringBuffer currentValue = null;

    /* The following methods are all associated to an XML Handler. */

    // The start of an element.
    @Override
    public void startElement(String uri, String localName,
                             String qName, Attributes attributes)
            throws SAXException, IllegalArgumentException {
        currentValue = new StringBuffer();
        if (qName.equalsIgnoreCase("puzzle")) {
            // A missing attribute makes parseInt throw NumberFormatException, which extends
            // IllegalArgumentException and is caught in parseXML.
            rows = Integer.parseInt(attributes.getValue("rows"));
            columns = Integer.parseInt(attributes.getValue("columns"));
            puzzlesNumber = Integer.parseInt(attributes.getValue("puzzlesNumber"));

        } else if (qName.equalsIgnoreCase("first")) {
            isFirstElement = true;
        } else if (qName.equalsIgnoreCase("firstPuzzle") || qName.equalsIgnoreCase("secondPuzzle")) {
            skin = Integer.parseInt(attributes.getValue("skin"));
        }
    }

    // The end of an element.
    @Override
    public void endElement(String uri, String localName,
                           String qName)
            throws SAXException, IllegalArgumentException {
        // Only the ends are trimmed, so any whitespace inside a matrix reaches Integer.parseInt
        // and throws.
        tempValueFromXMLElement = currentValue.toString().trim();

        if (qName.equalsIgnoreCase("matrix")) {

            if (isFirstElement) {

                // Size and count come from the last puzzle start tag, so the puzzle element must
                // open before its matrix.
                firstLevel = new FirstLevel(rows, columns, puzzlesNumber, tempValueFromXMLElement);
            } else {
                listOfLevels.add(new Level(rows, columns, puzzlesNumber, tempValueFromXMLElement));
            }
        } else if (qName.equalsIgnoreCase("first")) {
            isFirstElement = false;
        } else if (qName.equalsIgnoreCase("firstPuzzle")) {
            firstPuzzle = new ParsedPuzzle(rows, columns, skin, tempValueFromXMLElement);
        } else if (qName.equalsIgnoreCase("secondPuzzle")) {
            secondPuzzle = new ParsedPuzzle(rows, columns, skin, tempValueFromXMLElement);
        } else if (qName.equalsIgnoreCase("puzzle")) {
            // The flag is still set only if puzzle closes before first does, so the first level is
            // assembled only when its puzzle element sits inside first.
            if (isFirstElement) {
                firstLevel.setFirstPuzzle(firstPuzzle);
                firstLevel.setSecondPuzzle(secondPuzzle);
                listOfLevels.add(0, firstLevel);
            }

        }


    }


    // Handles the parsing of character information embedded within an element
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // Text can arrive in several chunks, so each chunk is appended.
        if (currentValue == null)
            currentValue = new StringBuffer();
        currentValue.append(ch, start, length);
    }

    /* Members of the parsing object */

    // The current application context
    Context context;

    /**
     * Values from the latest puzzle and piece start tags, read later by the end handlers.
     */
    int puzzlesNumber;
    int rows;
    int columns;
    int skin;
    ParsedPuzzle firstPuzzle, secondPuzzle;
    FirstLevel firstLevel;


    // Creates the parser
    public int parseXML(Context context, String fileToParse) {
        this.context = context;
        int exitCode = 0;
        try {
            // Create the SAX parser
            SAXParser sp = SAXParserFactory.newInstance().newSAXParser();
            // ParserAdapter exposes the parser's SAX1 interface as an XMLReader, so this handler
            // receives the content events.
            ParserAdapter pa = new ParserAdapter(sp.getParser());
            pa.setContentHandler(this);

            // Parse the file
            InputStream in = context.getAssets().open(fileToParse);
            try {
                pa.parse(new InputSource(in));
            } finally {
                // Closed in finally so the stream is released even when parse throws.
                in.close();
            }
            // Returns 1 on success, -1 for the caught errors below, and stays 0 when a matrix
            // string is too short.
            exitCode = 1;
        }
        catch (SAXException e) {

            e.printStackTrace();
            exitCode = -1;
        } catch (IllegalArgumentException e) {

            e.printStackTrace();
            exitCode = -1;
        } catch (ParserConfigurationException e) {

            e.printStackTrace();
            exitCode = -1;
        } catch (IOException e) {

            e.printStackTrace();
            exitCode = -1;
            UtilitiesManager.getInstance().showCustomToastMessage(context, "Ne postoji xml u assetu, ubaci ga");
        } catch (StringIndexOutOfBoundsException e) {


            e.printStackTrace();
            UtilitiesManager.getInstance().showCustomToastMessage(context, "Greska u parsovanju nivoa -> XML sa nivoima sadzi gresku");
        }

        return exitCode;
    }
}
