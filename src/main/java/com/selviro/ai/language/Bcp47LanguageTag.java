package com.selviro.ai.language;

import com.selviro.ai.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * BCP-47 language tag utility class
 * <p>
 * Used to build, parse, convert, and manage BCP-47 format language identifiers.
 * </p>
 *
 */
public class Bcp47LanguageTag {
    /**
     * Primary language subtag (required)
     * Stored in lowercase (e.g., "en", "zh")
     */
    private final String language;

    /**
     * Script subtag (optional)
     * Written system characters for the language (e.g., "Hans" for Simplified Chinese)
     */
    private String script;

    /**
     * Region subtag (optional)
     * Geographic regions or areas (e.g., "US" for United States, "CN" for China)
     */
    private String region;

    /**
     * Variant subtag (optional)
     * Subdivision of language variants (e.g., "POSIX" for POSIX locale)
     */
    private String variant;

    /**
     * Extension subtag (optional)
     * Extra information appended after the variant
     */
    private String extension;

    /**
     * Constructor (language subtag only)
     * @param language Language subtag (e.g., "en")
     * @throws IllegalArgumentException If the language subtag is empty
     */
    public Bcp47LanguageTag(String language) {
        // Null and empty are rejected here, whereas parse returns null for them. Only the language
        // is lowercased, so "EN" and "en" end up equal.
        if (StringUtil.isNullOrEmpty(language)) {
            throw new IllegalArgumentException("Language code cannot be empty");
        }

        // Convert to lowercase for standard formatting
        this.language = language.toLowerCase();
    }

    /**
     * Constructor (language, script and region subtags)
     * @param language Language subtag (required)
     * @param script Script subtag (optional)
     * @param region Region subtag (optional)
     */
    public Bcp47LanguageTag(String language, String script, String region) {
        this(language);
        // Script and region are stored as given, with no case change, so "hans" and "Hans" make
        // unequal tags.
        this.script = script;
        this.region = region;
    }

    /**
     * Full Constructor
     * @param language Language subtag (required)
     * @param script Script subtag (optional)
     * @param region Region subtag (optional)
     * @param variant Variant subtag (optional)
     * @param extension Extension subtag (optional)
     */
    public Bcp47LanguageTag(String language, String script, String region, String variant, String extension) {
        this(language);
        this.script = script;
        this.region = region;
        this.variant = variant;
        this.extension = extension;
    }

    // Getter methods
    public String getLanguage() { return language; }
    public String getScript() { return script; }
    public String getRegion() { return region; }
    public String getVariant() { return variant; }
    public String getExtension() { return extension; }

    // Setter methods (returns self for chaining)
    public Bcp47LanguageTag setScript(String script) {
        this.script = script;
        return this;
    }

    public Bcp47LanguageTag setRegion(String region) {
        this.region = region;
        return this;
    }

    public Bcp47LanguageTag setVariant(String variant) {
        this.variant = variant;
        return this;
    }

    public Bcp47LanguageTag setExtension(String extension) {
        this.extension = extension;
        return this;
    }

    /**
     * Generates a BCP-47 language tag string
     * <p>
     * Synthesizes non-empty subtags in the order of: language-script-region-variant-extension
     * </p>
     * @return The formatted language tag string (e.g., "zh-Hans-CN")
     */
    public String toTagString() {
        // Null and empty subtags are both skipped, so ("en", "", "US") gives "en-US".
        List<String> parts = new ArrayList<>();
        parts.add(language);

        if (!StringUtil.isNullOrEmpty(script)) {
            parts.add(script);
        }

        if (!StringUtil.isNullOrEmpty(region)) {
            parts.add(region);
        }

        if (!StringUtil.isNullOrEmpty(variant)) {
            parts.add(variant);
        }

        if (!StringUtil.isNullOrEmpty(extension)) {
            parts.add(extension);
        }

        // Concatenate subtags with a hyphen
        return String.join("-", parts);
    }

    /**
     * Parses a BCP-47 language tag string into a Bcp47LanguageTag object
     * <p>
     * Supported format examples:
     * <ul>
     *   <li>"en" (language only)</li>
     *   <li>"zh-CN" (language-region)</li>
     *   <li>"zh-Hans-CN" (language-script-region)</li>
     *   <li>"en-US-POSIX" (language-region-variant)</li>
     * </ul>
     * </p>
     * @param tagString The BCP-47 language tag string
     * @return The parsed Bcp47LanguageTag object, or null if the input is empty
     */
    public static Bcp47LanguageTag parse(String tagString) {
        if (StringUtil.isNullOrEmpty(tagString)) {
            return null;
        }

        // Split by hyphen
        String[] parts = tagString.split("-");
        // An input made only of hyphens, such as "-" or "--", splits to zero parts.
        if (parts.length == 0) {
            return null;
        }

        // The first part is always the language subtag
        Bcp47LanguageTag tag = new Bcp47LanguageTag(parts[0]);

        // Process the remaining parts
        for (int i = 1; i < parts.length; i++) {
            String part = parts[i];

            // Heuristic rules for identifying subtags:
            // 1. Script subtags: 4 characters, first letter uppercase
            // 2. Region subtags: 2 uppercase letters, or 3 characters starting with a digit
            // 3. Anything else: variant first, then extension

            if (part.length() == 4 && Character.isUpperCase(part.charAt(0))) {
                // Possibly a script subtag
                if (tag.script == null) {
                    tag.script = part;
                } else if (tag.variant == null) {
                    // If the script already exists, treat this as a variant
                    tag.variant = part;
                }
            } else if ((part.length() == 2 && Character.isUpperCase(part.charAt(0)) && Character.isUpperCase(part.charAt(1)))) {
                // Possibly a region subtag (2 uppercase letters)
                if (tag.region == null) {
                    tag.region = part;
                } else if (tag.variant == null) {
                    // If the region already exists, treat this as a variant
                    tag.variant = part;
                }
            } else if (part.length() == 3 && Character.isDigit(part.charAt(0))) {
                // Possibly a numeric region subtag (e.g., UN M.49 code)
                if (tag.region == null) {
                    tag.region = part;
                }
            } else if (tag.variant == null) {
                // Other cases are treated as variants
                tag.variant = part;
            } else if (tag.extension == null) {
                // If the variant already exists, treat this as an extension
                tag.extension = part;
            }
        }

        return tag;
    }

    /**
     * Creates a copy of this language tag object
     * @return A new object containing all copies of the subtags
     */
    public Bcp47LanguageTag copy() {
        // Strings are immutable, so sharing them between the copy and this object is fine.
        return new Bcp47LanguageTag(language, script, region, variant, extension);
    }

    /**
     * Creates a new language tag with a modified script subtag
     * @param script The new script subtag
     * @return A new language tag object (does not modify the original)
     */
    public Bcp47LanguageTag withScript(String script) {
        // The with methods return a changed copy and leave this tag as it is, unlike the set
        // methods.
        return this.copy().setScript(script);
    }

    /**
     * Creates a new language tag with a modified region subtag
     * @param region The new region subtag
     * @return A new language tag object (does not modify the original)
     */
    public Bcp47LanguageTag withRegion(String region) {
        return this.copy().setRegion(region);
    }

    /**
     * Creates a new language tag with modified script and region subtags
     * @param script The new script subtag
     * @param region The new region subtag
     * @return A new language tag object (does not modify the original)
     */
    public Bcp47LanguageTag withScriptAndRegion(String script, String region) {
        return this.copy().setScript(script).setRegion(region);
    }

    /**
     * Checks if this is just a language subtag (no other subtags)
     * @return true if only the language subtag is included; false otherwise
     */
    public boolean isLanguageOnly() {
        // Empty strings count as absent here and in hasScript and hasRegion, but equals does not
        // treat them that way.
        return StringUtil.isNullOrEmpty(script) && StringUtil.isNullOrEmpty(region) &&
                StringUtil.isNullOrEmpty(variant) && StringUtil.isNullOrEmpty(extension);
    }

    /**
     * Checks if a script subtag is included
     * @return true if a script subtag is included; false otherwise
     */
    public boolean hasScript() {
        return !StringUtil.isNullOrEmpty(script);
    }

    /**
     * Checks if a region subtag is included
     * @return true if a region subtag is included; false otherwise
     */
    public boolean hasRegion() {
        return !StringUtil.isNullOrEmpty(region);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass means a subclass instance is never equal to a plain Bcp47LanguageTag.
        if (o == null || getClass() != o.getClass()) return false;
        Bcp47LanguageTag that = (Bcp47LanguageTag) o;
        // A null subtag and an empty subtag compare unequal even though both print the same tag
        // string.
        return language.equals(that.language) &&
                Objects.equals(script, that.script) &&
                Objects.equals(region, that.region) &&
                Objects.equals(variant, that.variant) &&
                Objects.equals(extension, that.extension);
    }

    @Override
    public int hashCode() {
        return Objects.hash(language, script, region, variant, extension);
    }

    @Override
    public String toString() {
        return toTagString();
    }
}
