package com.branetor.b.b.b.save;

import com.branetor.util.basic.FlagText;
import com.branetor.util.basic.Pair;
import com.branetor.xml.XmlNode;

import java.util.Vector;

/**
 * A country with its group id and named sections, written as a "COU" XML node.
 */

public class Country {
    /**
     * A named section with a text value and a list of attributes.
     */
    public class Section {
        /**
         * Kept in insertion order and written in that order as attributes of the section element.
         */
        public Vector<Pair<String, String>> attributes;

        /**
         * first becomes the element tag name and second its CDATA text.
         */
        public Pair<String, String> pair;

        /**
         * Constructs an instance of this class and initializes it.
         *
         * @param key   to identity the element of the section.
         * @param value of the element to be added to the section.
         */
        public Section(String key, String value) {
            this.attributes = new Vector<>();

            this.pair = new Pair<String, String>(key, value);
        }

        /**
         * Adds an attribute, meaning key and its value, to the section.
         *
         * @param key   the key (acting a little as a tag name) for the attribute value that will follow.
         * @param value of the XML attribute.
         */
        public void addAttribute(String key, String value) {
            this.attributes.add(new Pair<String, String>(key, value));
        }

        /**
         * Searches the attribute with the key in the list of attributes and returns it.
         *
         * @param key the identity of the attribute.
         * @return the value of the attribute when found otherwise {@code null} when no attribute has been found using the given key.
         */
        public String getAttribute(String key) {
            // A null key returns null without searching.
            if (key != null) {
                for (int index = 0; index < this.attributes.size(); index++) {
                    Pair<String, String> item = this.attributes.get(index);

                    // Matching is exact and case-sensitive, and the first match wins when a key
                    // was added twice. An attribute with a null key throws here.
                    if (item.first.compareTo(key) == 0) {
                        return item.second;
                    }
                }
            }

            return null;
        }
    }

    public Vector<Section> sections;

    /**
     * Identifies the group that forms a whole for the units of an country.
     */
    public final int groupId;

    /**
     * Written as the "OU" attribute of the country node.
     */
    public final boolean ouFlag;

    /**
     * Constructs an instance of this class and assigns the parameter values to the members of this class.
     *
     * @param groupId to be assigned to {@link #groupId}.
     */
    public Country(int groupId) {
        // Plain countries write "OU" as false; CountryWithStats passes true.
        this(groupId, false);
    }

    /**
     * Constructs an instance of this class and assigns the parameter values to the members of this class.
     *
     * @param groupId to be assigned to {@link #groupId}.
     */
    public Country(int groupId, boolean ouFlag) {
        this.sections = new Vector<>();

        this.groupId = groupId;
        this.ouFlag = ouFlag;
    }

    /**
     * Adds a new section to this object and returns the new section.
     *
     * @param key   identifying the section.
     * @param value of the first element in the right side of the section.
     * @return the new section.
     */
    public Section addSection(String key, String value) {
        Section result = new Section(key, value);

        this.sections.add(result);

        return result;
    }

    /**
     * Creates a "COU" XML node with the sections of this country as child nodes.
     *
     * @return the XML node that was created from this object and the data.
     */
    public XmlNode toNode() {
        XmlNode result = new XmlNode("COU", null, null);

        result.setAttribute("GID", Integer.toString(this.groupId));
        result.setAttribute("OU", FlagText.toText(this.ouFlag));

        for (int index = 0; index < this.sections.size(); index++) {
            Section entry = this.sections.get(index);

            // The constructor attaches the element to the country node, so sections keep the order
            // in which they were added. The section key must be a usable tag name.
            XmlNode element = new XmlNode(entry.pair.first, result, XmlNode.cdata(entry.pair.second));

            for (int index1 = 0; index1 < entry.attributes.size(); index1++) {
                element.setAttribute(entry.attributes.get(index1).first, entry.attributes.get(index1).second);
            }
        }

        return result;
    }
}
