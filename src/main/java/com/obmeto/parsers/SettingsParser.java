package com.obmeto.parsers;

import android.content.Context;

import com.obmeto.helpers.Constants;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

/**
 * Reads the settings XML from assets. Each element's text, trimmed, goes into helpers.Constants
 * under the element's name.
 */
public class SettingsParser extends DefaultHandler {
    static final String SETTINGS_FILE = "settings.xml";

    Context context;
    StringBuilder currentValue = new StringBuilder();

    public SettingsParser(Context context) {
        this.context = context;
    }

    /**
     * Throws when the file is missing or is not well-formed XML.
     */
    public void loadSettings() throws Exception {
        InputStream in = context.getAssets().open(SETTINGS_FILE);
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(in), this);
        } finally {
            in.close();
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        currentValue.setLength(0);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        Constants.getInstance().putValue(qName, currentValue.toString().trim());
        currentValue.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        currentValue.append(ch, start, length);
    }
}
