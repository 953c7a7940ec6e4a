/*
 * Loads a fastText supervised .bin model into a BeamSearchDecoder and turns text into the
 * decoder's input ids for prediction. The constructor reads the file in order: the header, the
 * dictionary of words and labels with counts, the prune index, then the input and output matrices,
 * each dense or product-quantized. For hierarchical softmax it also builds a Huffman tree over the
 * label counts. predict runs inputIds, hands the ids to the decoder and maps scores back to label
 * names, relying on the labels, words and pruneIndex that the constructor filled.
 */
package com.huawei.hms.langdetect.model.inference;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A fastText supervised model as fastText 0.9.2 saves it (.bin, little endian), read into a
 * BeamSearchDecoder, with the dictionary that turns a text into the decoder's input ids.
 */
public class FastTextModel {
    private static final int MAGIC = 793712314;

    private static final int VERSION = 12;

    private static final int KSUB = 256;

    private static final String EOS = "</s>";

    private static final String LABEL = "__label__";

    /** The decoder with the model's weights and tree; destroy() releases it. */
    public BeamSearchDecoder data;

    /**
     * Label names in dictionary order with the label prefix removed. An index into this list is
     * the label id the decoder reports.
     */
    public final List<String> labels = new ArrayList<>();

    /**
     * Each word's dictionary index, which is also its row in the input matrix.
     */
    private final Map<String, Integer> words = new HashMap<>();

    /**
     * Maps an n-gram bucket to its compacted row when the model was pruned.
     */
    private final Map<Integer, Integer> pruneIndex = new HashMap<>();

    private final int nwords;

    private final int wordNgrams;

    private final int bucket;

    private final int minn;

    private final int maxn;

    /**
     * Negative means not pruned, zero means no n-gram rows, and a positive value is the number of
     * pruneIndex entries.
     */
    private final long pruneSize;

    public FastTextModel(String path) throws IOException {
        ByteBuffer in = ByteBuffer.wrap(readFile(path)).order(ByteOrder.LITTLE_ENDIAN);
        // The file must start with the expected magic and version, and anything else is rejected
        // before further reads.
        Preconditions.checkArgument(in.getInt() == MAGIC && in.getInt() == VERSION);
        int[] args = new int[12];
        // Twelve header ints in file order; only those at indexes 0, 5, 6, 8, 9 and 10 (dim,
        // wordNgrams, loss, bucket, minn and maxn) are kept.
        for (int i = 0; i < args.length; i++) {
            args[i] = in.getInt();
        }
        // The header's trailing double is read only to move past it.
        in.getDouble();
        ModelConfig config = new ModelConfig();
        config.dim = args[0];
        wordNgrams = args[5];
        // Loss code 1 selects hierarchical softmax, and every other code is treated as softmax.
        config.loss = args[6] == 1 ? ModelConfig.Type.HIRARCHICAL_SOFTMAX : ModelConfig.Type.SOFTMAX;
        bucket = args[8];
        minn = args[9];
        maxn = args[10];

        int size = in.getInt();
        nwords = in.getInt();
        // Sized by the label count read here, so counts[k] ends up as the count of labels.get(k).
        long[] counts = new long[in.getInt()];
        // The token total is read only to skip it.
        in.getLong();
        pruneSize = in.getLong();
        for (int i = 0; i < size; i++) {
            // Each entry is a NUL-terminated UTF-8 string, a long count and a type byte that is 0
            // for a word and anything else for a label.
            int start = in.position();
            while (in.get() != 0) {
                continue;
            }
            // in.array() is the whole file because the buffer wraps it, so the absolute start and
            // position slice out the string without its NUL.
            String entry = new String(in.array(), start, in.position() - start - 1, StandardCharsets.UTF_8);
            long count = in.getLong();
            if (in.get() == 0) {
                // Words keep their entry index i, while labels get consecutive ids in the order
                // they appear.
                words.put(entry, i);
            } else {
                counts[labels.size()] = count;
                labels.add(entry.startsWith(LABEL) ? entry.substring(LABEL.length()) : entry);
            }
        }
        for (long i = 0; i < pruneSize; i++) {
            // Pairs of ints, bucket id then compacted row. With a negative pruneSize the loop does
            // not run.
            pruneIndex.put(in.getInt(), in.getInt());
        }

        boolean quantInput = in.get() != 0;
        // A flag byte before each matrix says whether it is quantized. A quantized matrix gets a
        // Matrix without values, and its data goes in the QuantizedLayer.
        Pair<Matrix, QuantizedLayer> input = quantInput ? readQuantized(in) : readDense(in);
        config.quantizedOutput = in.get();
        Pair<Matrix, QuantizedLayer> output = config.quantizedOutput == 1 ? readQuantized(in) : readDense(in);
        data = new BeamSearchDecoder(input.key, output.key, config, 0);
        data.quantized = quantInput;
        data.inputLayer = input.value;
        data.outputLayer = output.value;
        if (config.loss == ModelConfig.Type.HIRARCHICAL_SOFTMAX) {
            // Only hierarchical softmax needs the tree; with softmax, nodes is left unset.
            data.nodes = huffmanTree(counts);
        }
    }

    /** The k best labels for the text, best first, with their probabilities. */
    public List<LangResult> predict(String text, int k) {
        List<LangResult> results = new ArrayList<>();
        List<Integer> ids = inputIds(text);
        // When no token yields an id, the decoder is not called and the list is empty.
        if (ids.isEmpty()) {
            return results;
        }
        List<Pair<Float, Integer>> scores = new ArrayList<>();
        data.decode(ids, k, scores, new Activations(data.hiddenSize), new Activations(data.outputSize));
        // Hierarchical softmax scores are log probabilities, so exp turns -0.105 into about 0.90.
        // Softmax scores are used as they are.
        boolean logScores = data.config.loss == ModelConfig.Type.HIRARCHICAL_SOFTMAX;
        for (Pair<Float, Integer> score : scores) {
            float probability = logScores ? (float) Math.exp(score.key) : score.key;
            results.add(new LangResult(labels.get(score.value), probability));
        }
        return results;
    }

    /** fastText's input ids of one line: words, their character n-grams, then word n-grams. */
    public List<Integer> inputIds(String text) {
        List<Integer> line = new ArrayList<>();
        List<Integer> hashes = new ArrayList<>();
        List<String> tokens = new ArrayList<>();
        // Splits on runs of whitespace and NUL, drops tokens carrying the label prefix and appends
        // an end-of-sentence token, so "a b" becomes [a, b, </s>].
        for (String token : text.split("[\\s\\x00]+")) {
            if (!token.isEmpty() && !token.startsWith(LABEL)) {
                tokens.add(token);
            }
        }
        tokens.add(EOS);
        for (String token : tokens) {
            byte[] bytes = token.getBytes(StandardCharsets.UTF_8);
            Integer wid = words.get(token);
            // Words outside the dictionary get no word id but still contribute subwords and a
            // hash.
            if (wid != null) {
                line.add(wid);
            }
            // The end-of-sentence token gets no character n-grams.
            if (!EOS.equals(token)) {
                addSubwords(line, ("<" + token + ">").getBytes(StandardCharsets.UTF_8));
            }
            hashes.add(hash(bytes, 0, bytes.length));
        }
        for (int i = 0; i < hashes.size(); i++) {
            // Widening the int hash sign-extends it. Products then wrap at 64 bits, and
            // remainderUnsigned picks the bucket.
            long h = hashes.get(i);
            // Each token is combined with up to wordNgrams - 1 following ones. With wordNgrams 2
            // and [a, b, </s>], the pairs (a, b) and (b, </s>) are added; wordNgrams 1 adds none.
            for (int j = i + 1; j < hashes.size() && j < i + wordNgrams; j++) {
                h = h * 116049371 + hashes.get(j);
                pushHash(line, remainderUnsigned(h, bucket));
            }
        }
        return line;
    }

    /** 32-bit FNV-1a over the bytes, each byte taken as signed as fastText does. */
    public static int hash(byte[] bytes, int from, int to) {
        int h = 0x811c9dc5;
        for (int i = from; i < to; i++) {
            // XOR with a signed byte sign-extends it, so a byte of 0x80 or above also flips the
            // upper 24 bits.
            h ^= bytes[i];
            h *= 16777619;
        }
        return h;
    }

    /** The remainder of the value taken as unsigned 64 bits, by a positive divisor. */
    private static int remainderUnsigned(long value, int divisor) {
        // Halving first keeps the dividend non-negative, and adding the low bit back after
        // doubling restores the full remainder. For value -1 by 10: (2^63 - 1) % 10 = 7, 7 * 2 + 1
        // = 15, 15 % 10 = 5, which equals (2^64 - 1) % 10.
        return (int) (((value >>> 1) % divisor * 2 + (value & 1)) % divisor);
    }

    /** The whole file. */
    static byte[] readFile(String path) throws IOException {
        File file = new File(path);
        // The length is cast to int, so the whole file must fit in one array; readFully fails if
        // the file yields fewer bytes.
        byte[] bytes = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.readFully(bytes);
        } finally {
            in.close();
        }
        return bytes;
    }

    /**
     * Adds the bucket ids of the character n-grams of a word already wrapped as "<token>". n is
     * counted in characters, so a multi-byte character is never split.
     */
    private void addSubwords(List<Integer> line, byte[] word) {
        for (int i = 0; i < word.length; i++) {
            // A UTF-8 continuation byte cannot start an n-gram.
            if ((word[i] & 0xC0) == 0x80) {
                continue;
            }
            int j = i;
            for (int n = 1; j < word.length && n <= maxn; n++) {
                j++;
                // Extends j over continuation bytes so the slice ends on a character boundary.
                while (j < word.length && (word[j] & 0xC0) == 0x80) {
                    j++;
                }
                // Single-character grams touching either end are skipped. With minn 2 and maxn 3,
                // "<ab>" yields <a, <ab, ab, ab> and b>.
                if (n >= minn && !(n == 1 && (i == 0 || j == word.length))) {
                    // The int hash is masked to unsigned 32 bits here, unlike the sign-extended
                    // word n-gram hashes.
                    pushHash(line, remainderUnsigned(hash(word, i, j) & 0xFFFFFFFFL, bucket));
                }
            }
        }
    }

    private void pushHash(List<Integer> line, int id) {
        // A zero pruneSize drops every n-gram id.
        if (pruneSize == 0 || id < 0) {
            return;
        }
        if (pruneSize > 0) {
            Integer pruned = pruneIndex.get(id);
            if (pruned == null) {
                return;
            }
            id = pruned;
        }
        // Offset by nwords so that n-gram rows follow the word rows in the input matrix.
        line.add(nwords + id);
    }

    private static Pair<Matrix, QuantizedLayer> readDense(ByteBuffer in) {
        // Row and column counts are stored as longs and narrowed to int; the floats follow row by
        // row.
        int m = (int) in.getLong();
        int n = (int) in.getLong();
        float[] values = new float[m * n];
        // The float view starts at the current position with the buffer's little-endian order but
        // does not move it, hence the manual advance below.
        in.asFloatBuffer().get(values);
        in.position(in.position() + 4 * values.length);
        return new Pair<>(new Matrix(m, n, values), null);
    }

    private static Pair<Matrix, QuantizedLayer> readQuantized(ByteBuffer in) {
        // Layout: the norm flag, m and n, the code count and the codes, the quantizer, then, if
        // the flag is set, m norm codes and their own quantizer.
        boolean qnorm = in.get() != 0;
        int m = (int) in.getLong();
        int n = (int) in.getLong();
        QuantizedLayer layer = new QuantizedLayer();
        layer.codes = new ArrayList<>();
        byte[] codes = new byte[in.getInt()];
        in.get(codes);
        // The raw bytes stay local, and only their converted form is kept in layer.codes.
        layer.weights = readQuantizer(in, codes, layer.codes);
        if (qnorm) {
            layer.hasScales = true;
            layer.scaleCodes = new ArrayList<>();
            byte[] normCodes = new byte[m];
            in.get(normCodes);
            layer.scales = readQuantizer(in, normCodes, layer.scaleCodes);
        }
        return new Pair<>(new Matrix(m, n, null), layer);
    }

    /**
     * Reads a product quantizer into a table and turns the raw codes into the codebook places that
     * lookupIndex reads: sub-quantizer s of nsubq owns 256 centroids of dsub values from s * 256 *
     * dsub, the last one 256 of lastdsub values, moved up to a multiple of lastdsub.
     */
    private static QuantizedTable readQuantizer(ByteBuffer in, byte[] rawCodes, List<Short> codes) {
        int dim = in.getInt();
        QuantizedTable table = new QuantizedTable();
        table.nrow = in.getInt();
        table.ncol = in.getInt();
        table.lastCols = in.getInt();
        float[] centroids = new float[dim * KSUB];
        in.asFloatBuffer().get(centroids);
        in.position(in.position() + 4 * centroids.length);
        // base is where the last sub-quantizer's centroids begin in the file, after nrow - 1
        // blocks of 256 × ncol floats.
        int base = (table.nrow - 1) * KSUB * table.ncol;
        // Rounded up so that lastStart × lastCols ≥ base. With nrow 3, ncol 4 and lastCols 3, base
        // is 2048 and lastStart is 683, so the last block starts at float 2049 in a codebook of
        // 2817.
        int lastStart = (base + table.lastCols - 1) / table.lastCols;
        table.codebook = new float[(lastStart + KSUB) * table.lastCols];
        System.arraycopy(centroids, 0, table.codebook, 0, base);
        System.arraycopy(centroids, base, table.codebook, lastStart * table.lastCols, KSUB * table.lastCols);
        for (int i = 0; i < rawCodes.length; i++) {
            // Codes run in rows of nrow bytes, one per sub-quantizer, so i % nrow is the
            // sub-quantizer. In the example above, raw byte 5 of the last one becomes 688, whose
            // centroid starts at 688 × 3 = 2064.
            int sub = i % table.nrow;
            int first = sub == table.nrow - 1 ? lastStart : sub * KSUB;
            codes.add((short) (first + (rawCodes[i] & 0xFF)));
        }
        return table;
    }

    /** fastText's Huffman tree over the label counts: leaves first, root last. */
    private static List<SearchNode> huffmanTree(long[] counts) {
        int osz = counts.length;
        List<SearchNode> tree = new ArrayList<>();
        long[] weight = new long[2 * osz - 1];
        for (int i = 0; i < 2 * osz - 1; i++) {
            SearchNode node = new SearchNode();
            node.left = -1;
            node.right = -1;
            tree.add(node);
            // Leaves take the label counts, and internal nodes start at 1e15 so a leaf is
            // preferred over a node not yet built.
            weight[i] = i < osz ? counts[i] : (long) 1e15;
        }
        // Leaves are taken from the end, so the two smallest weights are found only when counts
        // are in non-increasing order.
        int leaf = osz - 1;
        int next = osz;
        for (int i = osz; i < 2 * osz - 1; i++) {
            int[] mini = new int[2];
            for (int j = 0; j < 2; j++) {
                // Ties go to the internal node. With counts [5, 3, 2], node 3 joins leaves 2 and 1
                // with weight 5, then node 4, the root, joins node 3 and leaf 0 with weight 10.
                mini[j] = leaf >= 0 && weight[leaf] < weight[next] ? leaf-- : next++;
            }
            tree.get(i).left = mini[0];
            tree.get(i).right = mini[1];
            weight[i] = weight[mini[0]] + weight[mini[1]];
        }
        return tree;
    }
}
