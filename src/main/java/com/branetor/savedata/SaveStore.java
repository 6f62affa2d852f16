package com.branetor.savedata;

import com.codename1.e.a.k;
import com.codename1.e.a.l;
import com.codename1.e.h;
import com.codename1.e.s;
import com.branetor.b.a.career.Career;
import com.branetor.b.a.career.Roster;
import com.branetor.b.a.career.Vehicle;
import com.branetor.engine.platform.util.errors.ErrorReporter;
import com.branetor.b.a.describe.FlagSetting;
import com.branetor.game.client.widgets.FontManager;
import com.branetor.app.core.platform.Platform;
import com.branetor.game.session.GameSettings;
import com.branetor.game.session.PrepListener;
import com.branetor.game.session.SaveListener;
import com.branetor.game.setup.GameSetup;
import com.branetor.images.ScaleLevel;
import com.branetor.log.output.Log;
import com.branetor.util.basic.Pair;
import com.branetor.xml.KeyValueStore;
import com.branetor.xml.XmlNode;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Static helpers for the key-value store, using the keys SETUP, OPTIONS, SWIPE, LIST, SLOT_<id>,
 * PREC_<hex> and AREC_<hex>. Slot stream data lives in GAME_A_<id>_XMSG and GAME_O_<id>_XMSG and
 * is staged in GAME_TEMP_A and GAME_TEMP_O.
 */
public class SaveStore {
	protected static final char [ ] HEX_DIGITS = new char [ ] { '0' , '1' , '2' , '3' , '4' ,
		'5' , '6' , '7' , '8' , '9' , 'A' , 'B' , 'C' , 'D' , 'E' , 'F' };

	/**
	 * 512,000 bytes, the same figure openSlotWriter uses for chunks, but the two values are
	 * independent.
	 */
	private static int COPY_BUFFER_SIZE = 500 * 1024;


	
	
	/** Returns the record for the named Career, or a new Career object if none exists */
	public static Career loadPrecord ( String name ) {
		String key;
		s store = s.a();
		XmlNode node;
		String xml;
		Career prec;
		
		/* Generate Key */
		key = precKey(name);
		
		/* Get Node */
		xml = (String)store.e(key);
		// A missing or unparsable record yields a new Career with this name. Nothing is stored
		// until savePrecord is called.
		if (xml == null) {
			prec = new Career(name);
		} else {
			try {
				node = XmlNode.parse(xml);
				prec = Career.fromRecord(node);
			} catch (Throwable te) {
				te.printStackTrace();
				prec = new Career(name);
			}
		}
		
		return prec;
	}
	
	
	/**
	 * Returns the current setup
	 */
	public static GameSetup loadSetup () {
		s store = s.a();
		XmlNode node;
		String xml;
		GameSetup setup;
		
		/* Get Node */
		xml = (String) store.e("SETUP");
		
		// Both a missing record and an unparsable one give null.
		if (xml != null) {
			try {
				node = XmlNode.parse(xml);
				setup = GameSetup.fromNode(node);
			} catch (Throwable te) {
				te.printStackTrace();
				setup = null;
			}
		} else {
			setup = null;
		}
		
		return setup;
	}
	
	
	/**
	 * Fetches the information for the specified save slot
	 */
	public static SaveSlot getSlot ( final int slot ) {
		return loadSlot(slot);
	}
	
	
	/**
	 * Creates a new XmlWriter object that may be used to write to the specified 
	 * game save slot, after setting the slot's chunk size.
	 */
	public static XmlWriter openSlotWriter ( final SaveSlot info , final int slot , 
		SaveListener sl ) {
		
		/* Initialise the save slot buffer size */
		info.bufferSize = 500 * 1024; 
			
		// bufferSize is set to 512,000 (500 * 1024) before any chunk is written. readChunk divides
		// by it, and toNode saves it as CSU.
		return new XmlWriter(info , slot , sl);
	}
	
	
	/**
	 * Creates an XmlReader object linked to the specified save slot and stream code
	 * (1 = O stream, otherwise A stream)
	 */
	public static KeyValueStore openSlotReader ( final SaveSlot target , final int code , 
		PrepListener sl ) {
		return new XmlReader(target , code , sl);
	}
	
	
	/**
	 * Reads the next chunk of at most <b>bufferSize</b> bytes from the A or O stream of the slot.
	 * Returns null if <b>id</b> is past the last chunk or reading fails.
	 */
	public static String readChunk ( SaveSlot info , int code , final int id ) {
		int total;
		String prefA, prefO, pref;
		byte buff[];
		int p, buffSize;
		String out;
		
		/* START */
		ErrorReporter.enter("getSavedBuffer");
		
		/* Calculate the maximum number of chunks that can be sent */
		total = (int)(info.getOffset(code) / info.bufferSize);
		// The chunk count is the ceiling of offset / bufferSize. For example, an offset of
		// 1,200,000 with a bufferSize of 512,000 gives 2 full chunks plus a 176,000-byte
		// remainder, so 3 chunks. bufferSize must be non-zero, or the long division throws
		// ArithmeticException.
		p = ((info.getOffset(code) % info.bufferSize) > 0L ? 1 : 0);
		total += p;
		ErrorReporter.log("Slot code:" + code);
		ErrorReporter.log("Total: " + total);
		
		/* Check Id */
		if (id >= total) {
			return null;
		}
		
		/* Setup parameters */
		prefA = "GAME_A_" + Integer.toString(info.slotId);
		prefO = "GAME_O_" + Integer.toString(info.slotId);
		
		/* Buffer */
		buff = null;
		buffSize = (int)info.bufferSize;
		// Only the last chunk is shortened to the remainder. In the example above, chunk 2 reads
		// 176,000 bytes.
		if ((id + 1) == total) {
			/* last chunk holds only the remainder */
			if ((info.getOffset(code) % info.bufferSize) > 0L) {
				buffSize = ((int)(info.getOffset(code) % info.bufferSize));
			}
		}
		
		/* Output Buffer */
		ErrorReporter.log("Used:" + info.bufferSize);
		ErrorReporter.log("Buffsize:" + buffSize);		
		try {
			buff = new byte[buffSize];
			
			/* Select stream */
			switch (code) {
				default: /* A stream */
					
					// The stream is opened only for the first chunk and then kept on the slot.
					// Later calls continue reading from where the last one stopped, so chunks must
					// be requested in order 0, 1, 2 and so on. The id only sets the size and the
					// end check, not the read position.
					if (info.inputA == null) {
						if (!Platform.isRim()) {
							/* get file */
							info.inputA = s.a().c(prefA + "_XMSG");
						} else {
							
							/* Resolve Path */
							pref = resolvePath(prefA + "_XMSG");
							
							info.inputA = h.a().g(pref);
						}
						
						info.readerA = new k(info.inputA);
					}
					
					/* Read */
					ErrorReporter.log("DEF TO READ");
					info.readerA.readNBytes(buff, 0, buff.length);
					ErrorReporter.log("DEF TO READ DONE");
					
					break;
					
				case 1: /* O stream */
					
					if (info.inputO == null) {
						if (!Platform.isRim()) {
							/* get file */
							info.inputO = s.a().c(prefO + "_XMSG");
						} else {
							
							/* Resolve Path */
							pref = resolvePath(prefO + "_XMSG");
							
							info.inputO = h.a().g(pref);
						}
						
						info.readerO = new k(info.inputO);
					}
					
					/* Read */
					ErrorReporter.log("ONE TO READ");
					info.readerO.readNBytes(buff, 0, buff.length);
					ErrorReporter.log("ONE TO READ DONE");
					
					break;
			}
			
			/* Output */
			out = new String(buff);
			
		} catch (Throwable te) {
			te.printStackTrace();
			ErrorReporter.error("when loading", te);

			out = null;
		}
		
		return out;
	}
	
	
	/**
	 * Returns the hex String representation of the specified byte[] array
	 */
	public static String toHex ( final byte[] data ) {
		char[] name = new char [data.length * 2];
		int v;
		
		for (int i = 0; i < data.length; i++) {
			/* Get Unsigned Character */
			v = (((int)data[i]) & 0x000000FF);
			
			name[i * 2] = HEX_DIGITS[v >>> 4];
			name[(i * 2) + 1] = HEX_DIGITS[v & 15];
		}
		
		return new String(name);
	}

	
	
	/**
	 * Saves the current set of options
	 */
	public static void saveOptions ( GameSettings settings ) {
		s store = s.a();
		XmlNode root;
		String xml;
		
		/* Create Document */
		root = settings.toDocument();
		xml = root.toXml();
		store.a("OPTIONS", xml);
		
		/* Done */
		System.err.println("Options Saved");
		System.err.println("REG Scale: " + settings.rallySaveCode.name() + " [" + settings.rallySaveCode.size + "]");
		System.err.println("PROD Scale: " + settings.pathSaveCode.name() + " [" + settings.pathSaveCode.size + "]");
		System.err.println("CON Scale: " + settings.chatSaveCode.name() + " [" + settings.chatSaveCode.size + "]");
		System.err.println("DEF Status Scale: " + settings.dataSaveStyle.name() + " [" + settings.dataSaveStyle.pixels + "]");
		System.err.println("Fonts: L[" + FontManager.largeSize.points + "] M[" + FontManager.mediumSize.points + "] S[" + FontManager.smallSize.points + "] s[" + FontManager.fallbackSize.points + "]");
	}
	
	
	/**
	 * Save the specified FlagSetting as a 'swipe record'
	 */
	public static void saveSwipe ( FlagSetting setting ) {
		s store = s.a();
		XmlNode node;
		String xml;
		
		/* Create Node */
		node = setting.save();
		xml = node.toXml();
		store.a("SWIPE" , xml);
		
		/** Commit to disk */
		store.b();
	}
	
	
	/**
	 * Records a Vehicle, adding its name to the index list if it is new
	 */
	public static void saveArea ( Vehicle precord ) {
		s store = s.a();
		XmlNode node;
		String key , xml;
		Roster list;
		
		/* Add to index first */
		list = SaveStore.loadList();
		/* IF: Added new entry */
		if (list.addAlly(precord.name)) {
			/* Save */
			saveList(list);
		}
		
		/* Generate Key */
		key = areaKey(precord.name);
		
		/* Convert to XML and store */
		node = precord.getEcar();
		xml = node.toXml();
		store.a(key, xml);
	}
	
	
	/**
	 * Records information about a Career, adding its name to the index list if it is new
	 */
	public static void savePrecord ( Career prec ) {
		s store = s.a();
		XmlNode node;
		String key , xml;
		Roster list;
		
		/* Add to index first */
		list = loadList();
		/* IF: Added new entry */
		if (list.addHostile(prec.name)) {
			/* Save */
			saveList(list);
		}
		
		/* Generate Key */
		key = precKey(prec.getName());
		
		/* Convert to XML and store */
		node = prec.toRecord();
		xml = node.toXml();
		store.a(key, xml);
	}
	
	
	/**
	 * Stores the index list of record names
	 */
	public static void saveList ( Roster list ) {
		s store = s.a();
		XmlNode node;
		String xml;
		
		/* Convert to XML and store */ 
		node = list.toRecord();
		xml = node.toXml();
		store.a("LIST" , xml);
	}
	
	
	/**
	 * Save the specified current setup
	 */
	public static void saveSetup ( GameSetup setup ) {
		s store = s.a();
		XmlNode node;
		String xml;
		
		/* Create Node */
		node = setup.toNode();
		xml = node.toXml();
		store.a("SETUP" , xml);
		
		/** Commit to disk */
		store.b();
	}
	
	
	/**
	 * Closes the InputStream and reader objects used to read from the specified SaveSlot
	 */
	public static void closeSlot ( SaveSlot info ) {
		
		/* Close Input A */
		if (info.readerA != null) {
			try {
				info.readerA.close();
				info.inputA.close();
			} catch (IOException ie) {
				ie.printStackTrace();
			} finally {
				// The fields are cleared even when a close fails, so the next readChunk reopens
				// the file and reads from its start.
				info.readerA = null;
				info.inputA = null;
			}
		}
		
		/* Close Input O */
		if (info.readerO != null) {
			try {
				info.readerO.close();
				info.inputO.close();
			} catch (IOException ie) {
				ie.printStackTrace();
			} finally {
				info.readerO = null;
				info.inputO = null;
			}
		}
	}
	
	
	/**
	 * Appends a chunk of data to the temporary file of the A stream (GAME_TEMP_A) or, 
	 * for code 1, of the O stream (GAME_TEMP_O), and adds its length to the slot offset.
	 */
	public static void writeChunk ( SaveSlot info , int code , String data , int id )
		throws Throwable {
		byte buffSpace[];

		/* Log that the buffer is being written out */
		Log.log("Writing Chunk size " + data.length());
		ErrorReporter.log("SLOT CODE:" + code);
		ErrorReporter.log("Writing Chunk size " + data.length());
		
		/* Add to slot offset */
		info.addOffset(code, data.getBytes().length);
		
		try {
			switch (code) {
				default: /* A stream */
					
					if (info.outputA == null) {
						/* Use the storage API unless on the RIM platform */
						if (!Platform.isRim()) {
							/* Get the Buffer Out Stream */
							info.outputA = s.a().b("GAME_TEMP_A");
						} else {
							/* Resolve Path */
							String pref = resolvePath("GAME_TEMP_A");
							
							info.outputA = h.a().f(pref);
						}
						
						/* Open Writer */
						info.writerA = new l(info.outputA);
					}
					
					/* Convert string to byte[] */
					buffSpace = data.getBytes();
					/* Write */
					info.writerA.write(buffSpace);
					
					break;
					
				case 1: /* O stream */
					
					if (info.outputO == null) {
						/* Use the storage API unless on the RIM platform */
						if (!Platform.isRim()) {
							/* Get the Buffer Out Stream */
							info.outputO = s.a().b("GAME_TEMP_O");
						} else {
							/* Resolve Path */
							String pref = resolvePath("GAME_TEMP_O");
							
							info.outputO = h.a().f(pref);
						}
						
						/* Open Writer */
						info.writerO = new l(info.outputO);
					}
					
					/* Convert string to byte[] */
					buffSpace = data.getBytes();
					/* Write */
					info.writerO.write(buffSpace);
					
					break;
			}
		} catch (Throwable te) {
			te.printStackTrace();
			ErrorReporter.logError("saving", te);
			throw te;
		}
	}

	
	
	/**
	 * Closes the streams of the specified writers and, if both succeeded, moves the temporary 
	 * files over the slot's stream files and stores the slot information.
	 */
	public static void saveSlotPair ( XmlWriter wr , XmlWriter to )
		throws Throwable {
		s store = s.a();
		String key;
		boolean savedA, savedO;
		XmlNode node;
		String xml;
		
		/* Close Streams */
		savedA = closeSlotStreams(wr);
		savedO = true;
		if (to != null) {
			savedO = closeSlotStreams(to);
		}
		
		/* If all streams were closed successfully */
		if (savedA && savedO) {
			/* Replace appropriate stream */
			copyFile("GAME_TEMP_A", "GAME_A_" + 
				Integer.toString(wr.store.slotId) + "_XMSG");
			/* If there is a second writer */
			if (to != null) {
				copyFile("GAME_TEMP_O", "GAME_O_" + 
					Integer.toString(to.store.slotId) + "_XMSG");
			}
			
			/* Create key */
			key = "SLOT_" + Integer.toString(wr.store.slotId);
			/* Convert record to XML and store */
			node = wr.store.toNode();
			xml = node.toXml();
			store.a(key , xml);

			/** Commit to disk */
			store.b();
		}
	}
	
	
	/**
	 * Copies a file  to another.  The 'destination' name specified the file 
	 * to be replaced.
	 */
	public static void copyFile ( String origin , String destination )
		throws Throwable {
		InputStream reader;
		OutputStream writer;
		byte[] buff;
		String pref;
		int rd;
		
		/* Creates a total save file of the specified temporary file */
		if (!Platform.isRim()) {
			reader = null;
			writer = null;
			try {
				/* Get the save buffer */
				buff = new byte[COPY_BUFFER_SIZE];
				reader = s.a().c(origin);
				
				/* Open the destination file */
				writer = s.a().b(destination);
				
				/* Copy everything */
				while ((rd = reader.read(buff)) != -1) {
					writer.write(buff, 0, rd);
				}
				writer.flush();
			} catch (IOException ie) {
				ie.printStackTrace();
				throw ie;
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
				if (writer != null) {
					try {
						writer.close();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			/* Resolve path */
			pref = resolvePath(destination);
			
			/* Delete existing file */
			h.a().c(pref);
			// If the check after the delete still returns true, the method throws before the
			// rename and the origin file is kept.
			if ( h.a().d(pref))
				throw new Throwable("Could Not Delete Old Save");
				

			pref = resolvePath(origin);
			
			/* Rename the origin name to the 'target' name */
			h.a().a(pref , destination);
		}
	}
	
	
	/**
	 * Clears all Career (hostile) or Vehicle (ally) records
	 */
	public static void clearRecords ( boolean isHostile ) {
		Roster list;
		Vector<String> check;
		String key;
		
		/* Load List */
		list = loadList();
		
		/* Select check list */
		if (isHostile) 
			check = list.hostileNames;
		else 
			check = list.allyNames;
		
		
		/* Delete existing records */
		for (int i = 0; i < check.size(); i++) {
			
			/* Generate Key */
			key = check.get(i);
			if (isHostile) 
				key = precKey(key);
			else 
				key = areaKey(key);
			
			/** Delete the key  */
			s.a().a(key);
		}
		
		/* Clear the list and resave */
		check.clear();
		// check refers to the Roster's own vector, so clearing it empties that category in list;
		// the other category is saved unchanged.
		saveList(list);
	}
	
	
	/**
	 * Flushes and closes the streams of the specified writer. Returns true on success.
	 */
	public static boolean closeSlotStreams ( XmlWriter wr ) {
		boolean fail;
		
		/* START */
		fail = false;
		
		try {
			
			/* Flush and close buffer */
			wr.flushChunk();
			// wr.slot is the stream code: 1 is the O stream, anything else is the A stream.
			switch (wr.slot) {
				default: /* A stream */
					wr.store.writerA.close();
					wr.store.outputA.close();
					/* Clear Streams */
					wr.store.outputA = null;
					wr.store.writerA = null;
					break;
					
				case 1: /* O stream */
					wr.store.writerO.close();
					wr.store.outputO.close();
					/* Clear Streams */
					wr.store.outputO = null;
					wr.store.writerO = null;
					break;
			}
			
		} catch (Throwable e) {
			fail = true;
			
			/* Log error */
			ErrorReporter.reportError("saveSlot", e);
		} finally {
			/* Close Streams */
			switch (wr.slot) {
				default: /* A stream */
					if (wr.store.outputA != null) {
						try {
							wr.store.outputA.close();
						} catch (Throwable ce) {
							ce.printStackTrace();
						}
					}
					wr.store.outputA = null;
					if (wr.store.writerA != null) {
						try {
							wr.store.writerA.close();
						} catch (Throwable ce) {
							ce.printStackTrace();
						}
					}
					wr.store.writerA = null;
					break;
					
				case 1: /* O stream */
					if (wr.store.outputO != null) {
						try {
							wr.store.outputO.close();
						} catch (Throwable ce) {
							ce.printStackTrace();
						}
					}
					wr.store.outputO = null;
					if (wr.store.writerO != null) {
						try {
							wr.store.writerO.close();
						} catch (Throwable ce) {
							ce.printStackTrace();
						}
					}
					wr.store.writerO = null;
					break;
			}
		}
		
		return !fail;
	}
	
	
	/**
	 * Returns the current set of options
	 */
	public static GameSettings loadOptions () {
		s store = s.a();
		XmlNode node;
		String xml;
		GameSettings options;
		
		/* Get Node */
		xml = (String) store.e("OPTIONS");
		
		if (xml != null) {
			try {
				node = XmlNode.parse(xml);
				options = GameSettings.load(node);
			} catch (Throwable te) {
				te.printStackTrace();
				options = SaveStore.defaultOptions();
			}
		} else {
			options = defaultOptions();
		}
		
		/* Done */
		System.err.println("Options Load");
		System.err.println("REG Scale: " + options.rallySaveCode.name() + " [" + options.rallySaveCode.size + "]");
		System.err.println("CON Scale: " + options.chatSaveCode.name() + " [" + options.chatSaveCode.size + "]");
		System.err.println("PROD Scale: " + options.pathSaveCode.name() + " [" + options.pathSaveCode.size + "]");
		System.err.println("DEF Status Scale: " + options.dataSaveStyle.name() + " [" + options.dataSaveStyle.pixels + "]");
		System.err.println("Fonts: L[" + FontManager.largeSize.points + "] M[" + FontManager.mediumSize.points + "] S[" + FontManager.smallSize.points + "] s[" + FontManager.fallbackSize.points + "]");

		return options;
	}
	
	
	/**
	 * Returns the record for the named Vehicle, or a new Vehicle object if none exists
	 */
	public static Vehicle loadArea ( String name ) {
		String key;
		s store = s.a();
		XmlNode node;
		String xml;
		Vehicle prec;
		
		/* Generate Key */
		key = areaKey(name);
		
		/* Get Node */
		xml = (String)store.e(key);
		if (xml == null) {
			prec = new Vehicle(name);
		} else {
			try {
				node = XmlNode.parse(xml);
				prec = Vehicle.fromRecord(node);
			} catch (Throwable te) {
				te.printStackTrace();
				prec = new Vehicle(name);
			}
		}
		
		return prec;
	}
	
	
	/**
	 * Clears the record information in the specified save slot, and any associated backup buffer files.  
	 * If the Slot is disabled, the associated files are deleted.
	 */
	public static void resetSlot ( int slotId ) {
		SaveSlot info;
		String pref, pref2, keyName;
		
		/* Get Slot Information */
		info = loadSlot(slotId);
		
		/* Configure 'Resume' Backup */
		pref = ("GAME_A_" + Integer.toString(slotId));
		pref2 = ("GAME_O_" + Integer.toString(slotId));
		
		/* If not active, we delete the slot buffers */
		if (!info.enabled) {
			if (!Platform.isRim()) {
				/* Clear both stream files */
				s.a().a(pref + "_XMSG");
				s.a().a(pref2 + "_XMSG");
			} else {	
				/* Resolve Path */
				pref = resolvePath(pref + "_XMSG");
				
				h.a().c(pref);
				
				pref2 = resolvePath(pref2 + "_XMSG");
				
				h.a().c(pref2);
			}
		}
		
		/* Configure SaveSlot Information */
		info = new SaveSlot();
		info.slotId = slotId;
		
		/* Store the SaveSlotInformation */
		keyName = "SLOT_" + Integer.toString(info.slotId);
		// The key must match the "SLOT_<id>" form that loadSlot reads.
		s.a().a(keyName , info.toNode().toXml());
			
		/* Commit to disk */
		s.a().b();
	}
	
	
	/**
	 * Returns a record of the index
	 */
	public static Roster loadList () {
		s store = s.a();
		XmlNode node;
		String xml;
		Roster list;
		
		xml = (String)store.e("LIST");
		if (xml == null) {
			list = new Roster();
		} else {
			try {
				node = XmlNode.parse(xml);
				list = Roster.fromRecord(node);
			} catch (Throwable te) {
				te.printStackTrace();
				list = new Roster();
			}
		}
		
		return list;
	}
	
	
	/**
	 * Fetches information on the given slot number, or null if its record cannot be read
	 */
	public static SaveSlot loadSlot ( int id ) {
		SaveSlot info;
		String key , xml;
		s store = s.a();
		XmlNode node;
		
		/* Load State Node */
		key = "SLOT_" + Integer.toString(id);
		xml = (String) store.e(key);
		
		// A slot with no stored record, or an unreadable one, comes back enabled, with the
		// requested id and zero offsets.
		if (xml == null) {
			info = new SaveSlot();
			info.slotId = id;
		} else {
			try {
				node = XmlNode.parse(xml);
				info = SaveSlot.load(node);
			} catch (Throwable te) {
				te.printStackTrace();
				info = new SaveSlot();
				info.slotId = id;
			}
		}
		
		return info;
	}
	
	
	/**
	 * Returns the key for the specified name
	 */
	private static String precKey ( String name ) {
		// Hex-encoding the name keeps the key to the characters 0-9 and A-F whatever the name
		// holds. For example, "Ab" gives bytes 0x41 and 0x62, so the key is "PREC_4162".
		return "PREC_" + toHex(name.getBytes());
	}
	
	
	/**
	 * Returns all Career and Vehicle records, each sorted by descending sortValue
	 */
	public static Pair<Vector<Career>, Vector<Vehicle>> loadAll () {
		Vector<Career> precSet;
		Vector<Vehicle> enemySet;
		Vector<Career> outPrecSet;
		Vector<Vehicle> outEnemySet;
		Roster list;
		long t;
		int best;
		Career prec;
		Vehicle enemy;
		
		/* Create Data Sets */
		precSet = new Vector<Career>();
		enemySet = new Vector<Vehicle>();
		
		/* Get List */
		list = loadList();
		
		/** Fetch all Careers */
		for (int i = 0; i < list.hostileNames.size(); i++) {
			prec = loadPrecord(list.hostileNames.get(i));
			if (prec != null) {
				precSet.add(prec);
			}
		}
		
		/** Fetch all vehicles */
		for (int i = 0; i < list.allyNames.size(); i++) {
			enemy = loadArea(list.allyNames.get(i));
			if (enemy != null)
				enemySet.add(enemy);
		}
		
		/* Sorted output */
		outPrecSet = new Vector<Career>();
		outEnemySet = new Vector<Vehicle>();
		
		/* Repeatedly move the highest entry */
		while (precSet.size() > 0) {
			t = precSet.get(0).score;
			best = 0;
			
			for (int i = 1; i < precSet.size(); i++) {
				if (precSet.get(i).score > t) {
					/* Find new best */
					best = i;
					t = precSet.get(best).score;
				}
			}
			
			outPrecSet.add(precSet.remove(best));
		}
		
		/* Repeatedly move the highest entry */
		while (enemySet.size() > 0) {
			t = enemySet.get(0).score;
			best = 0;
			
			for (int i = 1; i < enemySet.size(); i++) {
				if (enemySet.get(i).score > t) {
					/* Find new best */
					best = i;
					t = enemySet.get(best).score;
				}
			}
			
			outEnemySet.add(enemySet.remove(best));
		}

		
		return new Pair<Vector<Career>, Vector<Vehicle>>(
			outPrecSet , outEnemySet);
	}
	
	
	/**
	 * Returns the key for the specified name
	 */
	private static String areaKey ( String name ) {
		// This uses the same hex scheme as precKey under a different prefix, so a Vehicle and a
		// Career with the same name never share a key.
		return "AREC_" + toHex(name.getBytes());
	}
	
	
	/**
	 * Returns the last "swipe record" 
	 */
	public static FlagSetting loadSwipe () {
		try {
			s store = s.a();
			XmlNode node;
			String xml;
			
			xml = (String)store.e("SWIPE");
			if (xml != null) {
				node = XmlNode.parse(xml);
				return FlagSetting.load(node);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * Resolves the platform 'default directory' with the given name.
	 */
	private static String resolvePath ( String name ) {
		h fm;
		String path , out;
		
		fm = h.a();
		path = fm.d();
		
		/* Append */
		if (path.charAt(path.length() -1) != '/') {
			path = (path + "/");
		}
		out = (path + name);
		
		return out;
	}
	
	
	/**
	 * Returns the default GameSettings
	 */
	private static GameSettings defaultOptions() {
		GameSettings options;
		
		options = new GameSettings();
		// Only these two codes are set; every other setting keeps the GameSettings constructor's
		// value.
		options.chatSaveCode = ScaleLevel.conScale;
		options.rallySaveCode = ScaleLevel.regularScale;
		
		return options;
	}
	
	
	
}
