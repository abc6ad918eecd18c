package FenvaDor;

import java.util.HashSet;
import java.util.Hashtable;

public class S3StagingCommand extends BulkCommand {
    private String bucket;
    private String bucketFolder;

    private boolean useUidForStaging;

    private CopyOptions copyOptions;

    private StagingState stagingHelper = new StagingState();


    public S3StagingCommand(ConnectionProperties properties, int mode, CommandContext context) throws Exception {
        super(properties, mode, context);

        if (getStagingTarget() != null) {
            if (StringUtils.isEmpty(this.bucket)) {
                throw Errors.create(new ErrorInfo(ErrorSource.DATA_SOURCE, 327683, "Unknown AWS S3 bucket name to use for bulk staging."));
            }

            if (StringUtils.isEmpty(properties.getProperty("AWSAccessKey"))) {
                throw Errors.create(new ErrorInfo(ErrorSource.DATA_SOURCE, 327683, "Unknown access key to connect to AWS S3."));
            }

            if (StringUtils.isEmpty(properties.getProperty("AWSSecretKey"))) {
                throw Errors.create(new ErrorInfo(ErrorSource.DATA_SOURCE, 327683, "Unknown secret key to connect to AWS S3."));
            }
        }

        // copyOptions may already hold parsed options from an earlier applyProperty call; an empty
        // set is created only when none exists.
        if (this.copyOptions == null)
            this.copyOptions = new CopyOptions();
    }


    private static String stripS3Prefix(String value) {
        if (!StringUtils.isEmpty(value)) {
            String str = "s3://";

            if (value.length() > str.length()) {
                String prefix = value.substring(0, str.length());
                return StringUtils.equalsIgnoreCase(prefix, str) ? value.substring(str.length()) : value;
            }
        }


        return value;
    }

    @Override
    protected void applyProperty(String name, String value)
            throws Exception {
        // The base class sees every property first; the S3 settings are then picked out
        // case-insensitively.
        super.applyProperty(name, value);

        if (name.equalsIgnoreCase("S3Bucket")) {
            this.bucket = stripS3Prefix(value);
            // The property store is rewritten only when stripping actually removed a prefix.
            if (!StringUtils.equalsIgnoreCase(this.bucket, value))
            {
                this.getPropertyStore().put("S3Bucket", this.bucket);
            }
        } else if (name.equalsIgnoreCase("S3BucketFolder")) {
            this.bucketFolder = value;
        } else if (name.equalsIgnoreCase("UseUIDForStaging")) {
            this.useUidForStaging = StringUtils.toBoolean(value, false);

        } else if (name.equalsIgnoreCase("COPYConversionParameters")) {
            if (this.copyOptions == null) {
                this.copyOptions = new CopyOptions();
            }
            this.copyOptions.parse(value);
        }
    }


    @Override
    public PreparedCommand prepare(StatementSpec spec, boolean flag) throws Exception {
        // The flag passed in is ignored; the base class always receives false.
        return super.prepare(spec, false);
    }

    @Override
    public ColumnHandler createColumnHandler(byte colCls) {
        if (ColumnKind.TEXT.matches(colCls)) {
            return new TextColumnHandler();
        }

        if (ColumnKind.BINARY.matches(colCls)) {
            return new BinaryColumnHandler();
        }

        return super.createColumnHandler(colCls);
    }

    @Override
    public boolean supportsHandler(ColumnHandler handler) {
        // Any handler kind other than binary or text is reported as unsupported.
        return (handler.getKind().is(ColumnKind.BINARY)) || (handler.getKind().is(ColumnKind.TEXT));
    }

    @Override
    public RowWriter createRowWriter() {
        return new StagingRowWriter();
    }

    public boolean isUseUidForStaging() {
        return this.useUidForStaging;
    }

    public String getBucket() {
        return this.bucket;
    }

    public String getBucketFolder() {
        return this.bucketFolder;
    }

    StagingState getStagingHelper() {
        return this.stagingHelper;
    }

    public CopyOptions getCopyOptions() {
        return this.copyOptions;
    }

    /**
     * Parsed COPY options keyed by lower-case name. The nullas and delimiter entries hold their
     * unquoted values, and each accepted flag maps to the raw text given for it.
     */
    public static class CopyOptions extends Hashtable<String, String> {
        private static String NULL_AS_KEY = "nullas";
        private static String DELIMITER_KEY = "delimiter";
        private static String BLANKS_AS_NULL_KEY = "blanksasnull";
        private static String EMPTY_AS_NULL_KEY = "emptyasnull";
        private static String EXPLICIT_IDS_KEY = "explicit_ids";

        private static String TRIM_BLANKS_KEY = "trimblanks";
        private static String TRUNCATE_COLUMNS_KEY = "truncatecolumns";

        private static String INCORRECT_PARAMS_MESSAGE = "Incorrect COPY parameter(s) specified.";
        private static String INCORRECT_VALUE_MESSAGE = "Incorrect COPY parameter's value specified for ";

        private static HashSet<String> ALLOWED_OPTIONS = new HashSet<>();

        private static HashSet<String> REQUIRED_OPTIONS = new HashSet<>();


        static {
            REQUIRED_OPTIONS.add(NULL_AS_KEY);
            REQUIRED_OPTIONS.add(DELIMITER_KEY);


            ALLOWED_OPTIONS.add(BLANKS_AS_NULL_KEY);
            ALLOWED_OPTIONS.add(EMPTY_AS_NULL_KEY);
            ALLOWED_OPTIONS.add(EXPLICIT_IDS_KEY);
            ALLOWED_OPTIONS.add(TRIM_BLANKS_KEY);
            ALLOWED_OPTIONS.add(TRUNCATE_COLUMNS_KEY);
        }


        private static String validateOption(String option)
                throws Exception {
            if (option != null) {
                // All spaces are removed and the text is lower-cased before matching, so "NULL AS
                // 'X'" becomes "nullas'x'" and the value itself is lower-cased too.
                option = option.replace(" ", "").toLowerCase();
                if (ALLOWED_OPTIONS.contains(option)) return option;
                // Any text that starts with nullas or delimiter passes; its quoted value is
                // checked later in parseQuotedValue.
                if ((option.startsWith(NULL_AS_KEY)) || (option.startsWith(DELIMITER_KEY))) return option;
            }
            // A null option gets the generic message; any other rejected option is named in the
            // message in its normalized form.
            throw Errors.create(new ErrorInfo(ErrorSource.SQL, option == null ? INCORRECT_PARAMS_MESSAGE : new StringBuilder().append(INCORRECT_VALUE_MESSAGE).append(option).toString()));
        }

        private static String parseQuotedValue(String key, String quoted)
                throws Exception {
            String str;
            // The value must be wrapped in single quotes with something inside. Example: "'|'"
            // gives "|", while "''" or "|" throws an error naming the key.
            if ((quoted.length() > 1) && (quoted.startsWith("'")) && (quoted.endsWith("'"))) {
                str = quoted.substring(1);
                str = str.substring(0, str.length() - 1);
                if (!StringUtils.isEmpty(str)) {
                    return str;
                }
            }

            throw Errors.create(new ErrorInfo(ErrorSource.SQL, new StringBuilder().append(INCORRECT_VALUE_MESSAGE).append(key.toUpperCase()).toString()));
        }


        public void parse(String text)
                throws Exception {
            // A null result means nothing to parse, and the options stay unchanged.
            String[] options = StringUtils.split(text, true, new char[]{','}, true, true, true);
            if (options == null) return;
            for (String rawOption : options) {
                String option = validateOption(rawOption);
                if (option.startsWith(NULL_AS_KEY)) {
                    put(NULL_AS_KEY, parseQuotedValue(NULL_AS_KEY, option.substring(NULL_AS_KEY.length())));
                } else if (option.startsWith(DELIMITER_KEY)) {
                    put(DELIMITER_KEY, parseQuotedValue(DELIMITER_KEY, option.substring(DELIMITER_KEY.length())));
                } else
                    put(option, rawOption);
            }

        }

        public String getQuote() {
            return "''";
        }


        public String getTimeFormat() {
            return "auto";
        }

        public String getDelimiter() {
            return containsKey(DELIMITER_KEY) ? get(DELIMITER_KEY) : ",";
        }

        public String getNullAs(String fallback) {
            // Without a nullas entry the fallback must be at least 11 characters long. Its first
            // 11 characters are taken with hyphens removed, so "abcd-efgh-ijkl" gives "abcdefghi".
            return containsKey(NULL_AS_KEY) ? get(NULL_AS_KEY) : fallback.substring(0, 11).replace("-", "");
        }


        public StringBuilder getFlags() {
            StringBuilder builder = new StringBuilder();
            // Only the flag keys are listed, each followed by a space, in the table's iteration
            // order; the nullas and delimiter entries are left out.
            for (String key : keySet()) {
                if (ALLOWED_OPTIONS.contains(key)) builder.append(key).append(" ");
            }
            return builder;
        }


    }


}
