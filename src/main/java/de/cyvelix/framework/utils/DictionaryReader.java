/*
 * Builds an in-memory word index from an XML file, optionally gzip-compressed, and answers
 * searches against it. read opens the stream, parses it as an XmlDocument and hands it to
 * parseIndex, which strips trailing punctuation from each word's "values" attribute and turns its
 * "locations" attribute into Location pairs. Each word becomes a key in WordIndex, and a word that
 * occurs repeatedly has its location lists merged. lookupLocations gathers the locations of every
 * search token, and lookupPages reduces them to distinct start values and sorts them with
 * SortUtils.
 */
package de.cyvelix.framework.utils;

import de.cyvelix.framework.modules.d.XmlDocument;
import de.cyvelix.framework.modules.d.XmlElement2;
import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.StringSplitter;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.sort.SortUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * Reads a word index from XML: each "word" element below the root carries the word in the attribute "values"
 * and its locations in the attribute "locations" as ";"-separated groups of at least three ","-separated numbers.
 */
public class DictionaryReader {

	/**
	 * Characters that getWordValue removes from the end of a word value.
	 */
	private static final char[] trailingPunctuation = new char[] { '.', ',', ';', ')' };

	/**
	 * A single leading '+' or '-' on a search token is dropped before lookup, so "+foo" and "-foo"
	 * both find "foo".
	 */
	private static final char[] signChars = new char[] { '-', '+' };

	/**
	 * Two locations are equal when start and end both match. The hash is start + end, so (1,2) and
	 * (2,1) share a hash but are not equal.
	 */
	public static class Location {
		private int start;
		private int end;

		public Location(int start, int end) {
			this.start = start;
			this.end = end;
		}

		@Override
		public int hashCode() {
			return Integer.valueOf(start).hashCode() + Integer.valueOf(end).hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == null) {
				return false;
			}
			if (!(obj instanceof Location)) {
				return false;
			}
			Location obj1 = (Location)obj;
			return (this.start == obj1.start) && (this.end == obj1.end);
		}

	}

	public static class WordIndex {

		/**
		 * Maps each word to all of its locations; addAll appends, so duplicate locations are kept.
		 */
		private HashMap<String, ArrayListEx<Location>> entries;

		public WordIndex() {
			entries = new HashMap<>();
		}

		/**
		 * A second call with the same word appends to the existing list instead of replacing it.
		 */
		public void add(String word, ArrayListEx<Location> locations) {
			ArrayListEx<Location> locations1 = entries.get(word);
			if (locations1 == null) {
				locations1 = new ArrayListEx<>();
				entries.put(word, locations1);
			}
			locations1.addAll(locations);
		}

		public List<Location> lookupLocations(String searchWords, String separator) {
			// A search enclosed in double quotes returns an empty list.
			if (StringUtil.startsWithChar(searchWords, '"', false) && StringUtil.endsWithChar(searchWords, '"', false)) {
				System.out.println("TODO - Phrase ...");
				return new ArrayList<Location>(0);
			}
			List<Location> foundLocations = new ArrayList<>();
			// Locations are added once per matching token, so a word searched twice contributes
			// its locations twice.
			StringSplitter splitter = new StringSplitter(searchWords, separator, false, false);
			while (splitter.hasMoreTokens()) {
				String word = splitter.nextToken();
				for (char item : signChars) {
					if (word.charAt(0) == item) {
						word = StringUtil.removeFirstChar(word);
						break;
					}
				}
				if (entries.containsKey(word)) {
					foundLocations.addAll(entries.get(word));
				}
			}
			return foundLocations;
		}

		/**
		 * Uses each location's start as the page number and drops repeated values through a linear
		 * contains check before sorting.
		 */
		public List<Integer> lookupPages(String searchWords, String separator) {
			List<Location> locations = lookupLocations(searchWords, separator);
			List<Integer> pages = new ArrayList<>();
			for (Location loc : locations) {
				if (!pages.contains(loc.start)) {
					pages.add(loc.start);
				}
			}
			SortUtils.sortObjects(pages, false, true, true);
			return pages;
		}

	}

	/**
	 * The stream is closed in finally even when parsing throws; closing the GZIP wrapper also
	 * closes the stream it wraps.
	 */
	public static WordIndex read(DWFile file, boolean gzipped) throws IOException {
		InputStream in = null;
		try {
			if (gzipped) {
				in = new GZIPInputStream(file.getInputStream());
			} else {
				in = file.getInputStream();
			}
			XmlDocument doc = new XmlDocument(in);
			WordIndex result = parseIndex(doc);
			return result;
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	private static WordIndex parseIndex(XmlDocument doc) {
		XmlElement2 root = doc.getRoot();
		// A document without a root yields an empty index rather than null.
		if (root == null) {
			return new WordIndex();
		}

		List<XmlElement2> wordEles = root.getChildrenByName("word");
		WordIndex index = new WordIndex();
		for (XmlElement2 wordEle : wordEles) {
			String val = getWordValue(wordEle);
			index.add(val, getLocations(wordEle));
		}
		return index;
	}

	/**
	 * Counts punctuation characters from the end: "end.)" has two and gives "end", while ".,"
	 * consists only of punctuation and gives "".
	 */
	private static String getWordValue(XmlElement2 ele) {
		String attr = ele.getAttributeValue("values");
		int trailingPuncCount = 0;
		for (int i = (attr.length() - 1); i >= 0; i--) {
			char c = attr.charAt(i);
			int ndx = ArrayUtil.indexOfChar(trailingPunctuation, c);
			if (ndx != -1) {
				trailingPuncCount++;
			} else {
				break;
			}
		}
		if (trailingPuncCount == attr.length()) {
			return "";
		}
		return attr.substring(0, (attr.length() - trailingPuncCount));
	}

	/**
	 * "3,10,x;5" gives Location(3,10), and "5" is skipped because it has fewer than three parts.
	 * The third part is never read, and a missing attribute gives an empty list.
	 */
	private static ArrayListEx<Location> getLocations(XmlElement2 ele) {
		ArrayListEx<Location> locations = new ArrayListEx<>();
		String attr = ele.getAttributeValue("locations");
		if (attr == null) {
			return locations;
		}
		StringSplitter splitter = new StringSplitter(attr, ";", false, false);
		while (splitter.hasMoreTokens()) {
			String value = splitter.nextToken();
			String[] parts = StringUtil.splitToArray(value, ",", false);
			if (parts.length < 3) {
				continue;
			}
			int start = StringUtil.parseIntOrDefault(parts[0], -1);
			int end = StringUtil.parseIntOrDefault(parts[1], -1);
			// -1 marks an unparseable number, so a literal -1 in the data is dropped as well.
			if ((start == -1) || (end == -1)) {
				continue;
			}
			locations.add(new Location(start, end));
		}
		return locations;
	}

}
