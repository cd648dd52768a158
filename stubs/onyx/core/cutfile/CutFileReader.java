// Part of the host stand-in: reads the cut-file text format into the host's cut file classes.
package onyx.core.cutfile;

import java.awt.Point;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import onyx.cutfile.CutAlignmentMethod;

/**
 * One statement a line, "#" starts a comment, numbers are whole cutter units: file, barcode,
 * alignment, option, mark TYPE X Y, layer [SETTING NAME], then M, L and C for the paths.
 */
public class CutFileReader {

	public static CutFile read(Path path) throws IOException {
		return parse(Files.readString(path));
	}

	public static CutFile parse(String text) {
		CutFile file = new CutFile();
		CutLayer layer = null;
		CutPath path = null;
		int lineNumber = 0;
		for (String line : text.split("\\R")) {
			lineNumber++;
			int hash = line.indexOf('#');
			String[] w = (hash >= 0 ? line.substring(0, hash) : line).trim().split("\\s+", 2);
			String word = w[0], rest = w.length > 1 ? w[1] : "";
			try {
				switch (word) {
				case "":
					break;
				case "file":
					file.fileName = rest;
					break;
				case "barcode":
					file.barcode = rest;
					break;
				case "alignment":
					file.alignment = CutAlignmentMethod.valueOf(rest);
					break;
				case "option":
					String[] option = rest.split("\\s+", 2);
					file.options.add(new CutOption(option[0], option.length > 1 ? option[1] : ""));
					break;
				case "mark":
					String[] mark = rest.split("\\s+");
					file.marks.add(new CutRegMark(mark[0], point(mark, 1)));
					break;
				case "layer":
					layer = new CutLayer(rest.isEmpty() ? null : rest);
					file.layers.add(layer);
					path = null;
					break;
				case "M":
					path = new CutPath();
					path.add(new MoveToSegment(point(rest.split("\\s+"), 0)));
					layer.add(path);
					break;
				case "L":
					path.add(new LineToSegment(point(rest.split("\\s+"), 0)));
					break;
				case "C":
					String[] c = rest.split("\\s+");
					path.add(new CubicToSegment(point(c, 0), point(c, 2), point(c, 4)));
					break;
				default:
					throw new IllegalArgumentException("unknown statement " + word);
				}
			} catch (RuntimeException e) {
				throw new IllegalArgumentException("Cut file line " + lineNumber + ": " + line.trim() + " (" + e + ")", e);
			}
		}
		return file;
	}

	private static Point point(String[] words, int at) {
		return new Point(Integer.parseInt(words[at]), Integer.parseInt(words[at + 1]));
	}
}
