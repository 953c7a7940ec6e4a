/*
 * Unit tests for text-to-speech frontend helpers. They cover French and German noun annotators
 * backed by a small dictionary plus ending rules, and the German inflection type annotator. They
 * also cover Thai prosody marking and tag breaks, reading FrenchMetaNumber from JSON through the
 * shared object mapper, and FileUtils reads of present and missing files. Each test builds the
 * objects it needs, and the Robolectric runner supplies the Android environment.
 */
package com.huawei.texttospeech.frontend.services;

import static com.huawei.texttospeech.frontend.services.tokens.gramcategoryenum.gender.GenderEuropean.FEMININE;
import static com.huawei.texttospeech.frontend.services.tokens.gramcategoryenum.gender.GenderEuropean.MASCULINE;
import static com.huawei.texttospeech.frontend.services.tokens.gramcategoryenum.gender.GenderEuropean.NEUTER;
import static com.huawei.texttospeech.frontend.services.tokens.gramcategoryenum.gramnumber.GramNumberEuropean.PLURAL;
import static com.huawei.texttospeech.frontend.services.tokens.gramcategoryenum.gramnumber.GramNumberEuropean.SINGULAR;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonMappingException;
import com.huawei.texttospeech.frontend.services.annotators.french.FrenchNounMetaAnnotator;
import com.huawei.texttospeech.frontend.services.annotators.german.GermanInflectionTypeAnnotator;
import com.huawei.texttospeech.frontend.services.annotators.german.GermanNounMetaAnnotator;
import com.huawei.texttospeech.frontend.services.grammar.french.FrenchInflector;
import com.huawei.texttospeech.frontend.services.grammar.german.GermanNounInflector;
import com.huawei.texttospeech.frontend.services.thaihandlespecial.ProsodyPredict;
import com.huawei.texttospeech.frontend.services.thaihandlespecial.TouchTagBreak;
import com.huawei.texttospeech.frontend.services.tokens.french.FrenchMetaNumber;
import com.huawei.texttospeech.frontend.services.tokens.french.FrenchNounMeta;
import com.huawei.texttospeech.frontend.services.tokens.german.GermanNounMeta;
import com.huawei.texttospeech.frontend.services.tokens.gramcategoryenum.gender.GenderEuropean;
import com.huawei.texttospeech.frontend.services.tokens.gramcategoryenum.gramcase.CaseGerman;
import com.huawei.texttospeech.frontend.services.tokens.gramcategoryenum.gramnumber.GramNumberEuropean;
import com.huawei.texttospeech.frontend.services.utils.FileUtils;
import com.huawei.tts.voicesynthesizer.factories.configuration.FrontendConfigurationFactoryBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FrontendServicesTest {
    /**
     * Wraps one nominative GermanNounMeta in a single-element list, the shape
     * GermanNounMetaAnnotator.getTag is compared against, so expected values fit in one call.
     */
    private static List<GermanNounMeta> de(GramNumberEuropean number, GenderEuropean gender) {
        return Collections.singletonList(new GermanNounMeta(number, gender, CaseGerman.NOMINATIV));
    }

    @Test
    public void frenchNounsByDictionaryNormalFormAndEndings() {
        // Only these two words are in the dictionary; every other word is tagged by rules.
        Map<String, FrenchNounMeta> dict = new HashMap<>();
        dict.put("eau", new FrenchNounMeta(SINGULAR, FEMININE));
        dict.put("yeux", new FrenchNounMeta(PLURAL, MASCULINE));
        FrenchNounMetaAnnotator annotator = new FrenchNounMetaAnnotator(new FrenchInflector(), dict);
        // the dictionary wins over the "eau" rule, also through the normal form of "eaux"
        assertEquals(FEMININE, annotator.getTag("eau").gender());
        assertEquals(FEMININE, annotator.getTag("eaux").gender());
        // Words outside the dictionary: maison comes out feminine, while chevaux and moments come
        // out masculine.
        assertEquals(FEMININE, annotator.getTag("maison").gender());
        assertEquals(MASCULINE, annotator.getTag("chevaux").gender());
        assertEquals(MASCULINE, annotator.getTag("moments").gender());

        // yeux is plural from the dictionary and maisons is plural, while bus stays singular
        // although it also ends in s.
        assertEquals(PLURAL, annotator.gramNumber("yeux"));
        assertEquals(PLURAL, annotator.gramNumber("maisons"));
        assertEquals(SINGULAR, annotator.gramNumber("bus"));
        assertEquals(SINGULAR, annotator.gramNumber("maison"));
        Map<String, GenderEuropean> genders = new HashMap<>();
        genders.put("eau", FEMININE);
        genders.put("yeux", MASCULINE);
        // The gender map holds only the dictionary words, not the genders worked out by rules.
        assertEquals(genders, annotator.getWordToGenderMap());
        // the length comparator keeps every ending, longest first
        assertEquals(45, FrenchNounMetaAnnotator.FEM_ENDS_S.size());
        assertEquals("euille", FrenchNounMetaAnnotator.FEM_ENDS_S.iterator().next());
    }

    @Test
    public void germanInflectionTypeAndNounMeta() {
        GermanInflectionTypeAnnotator types = new GermanInflectionTypeAnnotator();
        // Each of the four words gets a different type, and the enum name is compared as a string.
        assertEquals("S_PLURAL", types.getTag("Auto").name());
        assertEquals("E_PLURAL", types.getTag("Teppich").name());
        assertEquals("DEFAULT_N_EN_PLURAL", types.getTag("Kind").name());
        assertEquals("INVARIABLE", types.getTag("Fräulein").name());
        // "ier" is put before "er", and every instance tries it first
        for (int i = 0; i < 20; i++) {
            // Offizier ends in both ier and er, and each of 20 fresh instances must give E_PLURAL
            // for it.
            assertEquals("E_PLURAL", new GermanInflectionTypeAnnotator().getTag("Offizier").name());
        }

        Map<String, List<GermanNounMeta>> dict = new HashMap<>();
        dict.put("Frau", de(SINGULAR, FEMININE));
        GermanNounMetaAnnotator annotator = new GermanNounMetaAnnotator(new GermanNounInflector(), dict);
        // dictionary, ignoring case, also through the normal form
        assertEquals(de(SINGULAR, FEMININE), annotator.getTag("FRAU"));
        assertEquals(de(SINGULAR, FEMININE), annotator.getTag("Frauen"));
        // Neither word is in the dictionary: Zeitungen is expected plural feminine and Ergebnisse
        // plural neuter.
        assertEquals(de(PLURAL, FEMININE), annotator.getTag("Zeitungen"));
        assertEquals(de(PLURAL, NEUTER), annotator.getTag("Ergebnisse"));
        // patterns in the order added: plural masculine "tage" before singular feminine "age"
        assertEquals(de(PLURAL, MASCULINE), annotator.getTag("Montage"));
        // no pattern: the default
        assertEquals(de(SINGULAR, NEUTER), annotator.getTag("Auto"));
        // The gender map keeps the dictionary spelling Frau, not the upper-case form that was
        // queried.
        assertEquals(Collections.singletonMap("Frau", FEMININE), annotator.getWordToGenderMap());
    }

    @Test
    public void thaiProsodyMarksAndTagBreaks() {
        // Whole strings are compared, so the spacing counts. In ก ข! the words get #1 between
        // them, the exclamation becomes @!, and the output ends with ~.
        ProsodyPredict prosody = new ProsodyPredict();
        assertEquals("ก #1 ข @!   ~", prosody.predictProsody("ก ข!"));
        // A question mark gives #4 and @?, and the bar gives #3.
        assertEquals("ก #4 @? ข #3  ค  ~", prosody.predictProsody("ก? ข| ค"));
        // a final '|' has no last flag: the callback's null keeps it
        assertEquals("ก|  ~", prosody.predictProsody("ก|"));
        // A break is put only between the two Thai words, with none next to the Latin letters.
        assertEquals("ก | ข c d", new TouchTagBreak().addTabBreak("ก ข c d"));
        // a one-character word between two spaces gets a break on both sides
        assertEquals("ก #1 ๆ #1 ข  ~", prosody.predictProsody("ก ๆ ข"));
        assertEquals("ก | ๆ | ข", new TouchTagBreak().addTabBreak("ก ๆ ข"));
    }

    @Test
    public void frenchMetaNumberFromJsonAndItsFactories() throws Exception {
        // Reads the lower-case keys gender and gramnumber into a FrenchMetaNumber through the
        // shared mapper.
        FrenchMetaNumber number = FrontendConfigurationFactoryBase.OBJ_MAPPER.readValue(
                "{\"gender\":\"FEMININE\",\"gramnumber\":\"PLURAL\"}", FrenchMetaNumber.class);
        assertEquals(FEMININE, number.gender());
        assertEquals(PLURAL, number.getNumber());
        // NONE is not accepted as a gender, so mapping fails with JsonMappingException.
        assertThrows(JsonMappingException.class, () -> FrontendConfigurationFactoryBase.OBJ_MAPPER.readValue(
                "{\"gender\":\"NONE\",\"gramnumber\":\"PLURAL\"}", FrenchMetaNumber.class));
        // a copy drops the next word and the standalone mark
        FrenchMetaNumber copy = FrenchMetaNumber.createCardinalStandaloneWithNextWord("euros").withSpellOutZero(false);
        assertNull(copy.getNextWord());
        // The copy also carries the spellOutZero value set on it.
        assertFalse(copy.isStandaloneNumber() || copy.spellOutZero());
    }

    @Test
    public void fileUtilsReadsLinesAndBytesAndAMissingFile() throws Exception {
        // A temp file, deleted when the JVM exits, holds two lines that end in a newline.
        File file = File.createTempFile("frontend", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), "one\ntwo\n".getBytes(StandardCharsets.UTF_8));
        // Line reading drops the breaks and adds no empty trailing line, while readFile returns
        // the raw bytes.
        assertEquals(Arrays.asList("one", "two"), FileUtils.readFileByLines(file.getPath()));
        assertArrayEquals("one\ntwo\n".getBytes(StandardCharsets.UTF_8), FileUtils.readFile(file.getPath()));
        // A missing file gives an empty list and an empty array rather than an exception.
        assertTrue(FileUtils.readFileByLines(file.getPath() + ".missing").isEmpty());
        assertEquals(0, FileUtils.readFile(file.getPath() + ".missing").length);
    }
}
