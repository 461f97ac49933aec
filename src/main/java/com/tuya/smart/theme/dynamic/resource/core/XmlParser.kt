/*
 * Turns an XmlPullParser stream into a tree of Element objects, each holding a tag name,
 * attributes and children. parse drives parseChildren, which keeps open elements on a stack. Each
 * element is filled by parseElement at its start tag and attached to its parent at its end tag;
 * text events are skipped.
 */
package com.tuya.smart.theme.dynamic.resource.core

import com.tuya.smart.theme.dynamic.resource.bean.Attribute
import com.tuya.smart.theme.dynamic.resource.bean.Element
import com.tuya.smart.theme.dynamic.resource.util.Logger
import java.io.IOException
import java.util.Stack
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

object XmlParser {

    /**
     * 通过children来提取child
     */
    private fun parseChildren(xmlPullParser: XmlPullParser): Element? {
        // Starts from the parser's current event. The element closed when the stack empties is the
        // root and is returned, while a parse or I/O error stops the walk and yields null.
        var childElement: Element?
        val parentElement = Stack<Element>()
        var eventType = xmlPullParser.eventType
        while (eventType != XmlPullParser.END_DOCUMENT) {
            try {
                when (eventType) {
                    XmlPullParser.START_TAG -> {
                        Logger.log("XmlParser START_TAG ->  " + xmlPullParser.name)
                        childElement = Element()
                        parseElement(xmlPullParser, childElement)
                        parentElement.push(childElement)
                    }
                    XmlPullParser.END_TAG -> {
                        Logger.log("XmlParser END_TAG -> " + xmlPullParser.name)
                        childElement = parentElement.pop()
                        if (parentElement.empty()) {
                            return childElement
                        }
                        val parent = parentElement.peek()
                        if (parent != null) {
                            // children is an array, so it is rebuilt with the closed child
                            // appended; children keep document order because each is attached at
                            // its end tag.
                            val childList = parent.children.toMutableList()
                            childList.add(childElement)
                            parent.children = childList.toTypedArray()
                        }
                    }
                }
                eventType = xmlPullParser.next()
            } catch (e: XmlPullParserException) {
                e.printStackTrace()
                break
            } catch (e: IOException) {
                e.printStackTrace()
                break
            }
        }
        return null
    }

    private fun parseElement(xmlPullParser: XmlPullParser, childElement: Element) {
        // Attributes are copied in the parser's index order, with prefix left null.
        childElement.tag = xmlPullParser.name
        val attributeList: MutableList<Attribute> = ArrayList<Attribute>()
        for (i in 0 until xmlPullParser.attributeCount) {
            attributeList.add(
                i, Attribute(
                    xmlPullParser.getAttributeNamespace(i),
                    prefix = null,
                    xmlPullParser.getAttributeName(i),
                    xmlPullParser.getAttributeValue(i),
                    xmlPullParser.getAttributeType(i)
                )
            )
        }
        childElement.attributes = attributeList.toTypedArray()
    }

    fun parse(xmlPullParser: XmlPullParser): Element {
        // A null from parseChildren becomes an empty Element, so callers get a non-null result.
        val result = parseChildren(xmlPullParser) ?: Element()
        Logger.log("XmlParser THE FINAL DATA-> " + result.toString())
        return result
    }
}
