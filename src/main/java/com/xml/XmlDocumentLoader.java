package com.xml;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import mr.midlet.MonkeyLengendAd.MonkeyLengend_GooglePlay;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

// Parses an XML file from the application's assets.
public final class XmlDocumentLoader
{
    boolean loaded = false;
    DocumentBuilderFactory factory = null;
    DocumentBuilder builder = null;
    Document document = null;
    InputStream stream = null;

    /**
     * Loading happens here. Any failure, including an unset context, a missing asset or a parse
     * error, is caught, closes the opened asset and leaves loaded false.
     */
    public XmlDocumentLoader ( String file_path )
    {
    	factory = DocumentBuilderFactory.newInstance();
    	try
    	{
    		builder = factory.newDocumentBuilder();
    		stream = MonkeyLengend_GooglePlay.instance.getAssets().open(file_path);
    		document = builder.parse( stream );
    		stream.close();
    		
    		loaded = true;
    	}
    	catch ( Exception e )
    	{
    		try
    		{
    			if ( stream != null ) stream.close();
    		}
    		catch ( Exception closeError ) {}
    	}
    }
    
    public final NodeList getElementsByTag( String tag ) 
    {
    	// Returns null when parsing failed or after release(). Only descendants of the root
    	// element are searched, never the root itself.
    	return ( document == null )?(null):(document.getDocumentElement().getElementsByTagName( tag ));
    }
    
    public final void release()
    {
    	document = null;
    	builder = null;
    }
}
