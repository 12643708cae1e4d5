// Stand-in for the pocketsphinx decoder, which needs a native library and an acoustic model that
// nothing serves here. Having no acoustic model, it hears text: each non-zero 16-bit sample is one
// character of what was said, a zero sample is silence. Like the real decoder it loads the words of
// its -dict file, fails when it cannot, and hears only the words that the dictionary lists.
package edu.cmu.pocketsphinx;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class Decoder {
    private final Set<String> words = new HashSet<String>();
    private final StringBuilder heard = new StringBuilder();

    public Decoder(Config config) {
        String dict = config.getString("-dict");
        try {
            BufferedReader reader = new BufferedReader(new FileReader(dict));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] fields = line.trim().split("\\s+");
                    if (fields[0].length() > 0) {
                        // "word(2)" is an alternative pronunciation of "word"
                        words.add(fields[0].replaceAll("\\(\\d+\\)$", "").toLowerCase());
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            throw new RuntimeException("Failed to load dictionary " + dict, e);
        }
    }

    public synchronized void startUtt() {
        heard.setLength(0);
    }

    /**
     * Both noSearch and fullUtt are ignored in this stub, whereas pocketsphinx uses them to steer
     * its search.
     */
    public synchronized void processRaw(short[] data, int size, boolean noSearch, boolean fullUtt) {
        for (int i = 0; i < size; i++) {
            char c = data[i] == 0 ? ' ' : (char) data[i];
            // a stretch of silence parts two words, however long it lasts
            if (c != ' ' || heard.length() == 0 || heard.charAt(heard.length() - 1) != ' ') {
                heard.append(c);
            }
        }
    }

    /**
     * Empty in this stub, while pocketsphinx's endUtt finishes the utterance's search; here getHyp
     * reads the heard text either way.
     */
    public synchronized void endUtt() {
    }

    /** The dictionary words heard so far, or null when none was. */
    public synchronized Hypothesis getHyp() {
        StringBuilder text = new StringBuilder();
        for (String word : heard.toString().trim().split("\\s+")) {
            if (words.contains(word.toLowerCase())) {
                text.append(text.length() > 0 ? " " : "").append(word);
            }
        }
        return text.length() > 0 ? new Hypothesis(text.toString()) : null;
    }
}
