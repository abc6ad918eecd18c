/*
 * Turns one slice of bulk rows into a Redshift COPY statement and an S3 upload. buildStatement
 * asks stageRows to drain rows from the front of the list into CSV text, stopping at a size
 * estimate, and the text is then gzipped. It appends the S3 location, credentials or IAM role, and
 * CSV options, and finally uploads the data under a key built from the submission id and slice
 * number. buildStatement also sets bucketName, keyPrefix and singleFile, which the StagedSlice
 * getters report, so those getters reflect a slice only after it has run. A stopped LoadProgress
 * returns the statement text early without uploading.
 */
package FenvaDor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.GZIPOutputStream;

class S3StagingCopy extends BulkSlice implements StagedSlice {
    private static char lineSeparator = '\n';
    private static String s3Prefix = "s3://";
    private static String stagingSuffix = "_stg";
    /**
     * Passed to CsvRow.append for each staged row.
     */
    private static String timestampFormat = "yyyy-MM-dd HH:mm:ss.fffzzz";

    private String bucketName;
    private String keyPrefix;
    private boolean singleFile;

    public S3StagingCopy(int sliceNo, List<List<Object>> rows, BulkCommand command, SkipReasons skipReasons,
            LoadProgress progress) throws Exception {
        super(sliceNo, rows, command, skipReasons, progress);
    }

    /**
     * Prefix "abc" with i = 3 gives "abc_stg_000003". When uid is set, the uid and "_" are put in
     * front.
     */
    private String stagingNameWithIndex(boolean uid, String prefix, int i) {
        String res = String.format("%s%s_%06d", prefix, stagingSuffix, i);
        if (uid)
            res = String.format("%s_%s", this.getUid(), res);

        return res;
    }

    private String stagingName(boolean uid, String prefix) {
        // Same as stagingNameWithIndex without the index: prefix "abc" gives "abc_stg". It names
        // the single-file key.
        String res = String.format("%s%s", prefix, stagingSuffix);
        if (uid)
            res = String.format("%s_%s", this.getUid(), res);

        return res;
    }

    @Override
    protected String getTargetTable() {
        return super.getTargetTable();
    }

    @Override
    protected String beforeTable() {
        return "COPY ";
    }

    @Override
    protected String afterTable() {
        return " FROM ";
    }

    @Override
    protected StringBuilder buildStatement(int sliceNo, List<List<Object>> rows, String submissionId,
            ItemList<SelectItem> encryptions, BulkCommand command, LoadProgress progress) throws Exception {
        // The command must be an S3StagingCommand, or the cast throws.
        S3StagingCommand s3 = (S3StagingCommand) command;
        bucketName = s3.getBucket();
        keyPrefix = s3.getBucketFolder();
        // Runs before stageRows, so the base sees the full rows list.
        StringBuilder res = super.buildStatement(sliceNo, rows, submissionId, encryptions, s3, progress);

        S3StagingCommand.CopyOptions copyOptions = s3.getCopyOptions();
        String nullString = copyOptions.getNullAs(getUid());
        String delimiter = copyOptions.getDelimiter();
        // Staged rows are removed from rows, so the list must be mutable. Rows still in it
        // afterwards go to a later chunk.
        InputStream input = stageRows(rows, progress, s3, nullString, delimiter);
        // When progress is stopped, the COPY text built so far is returned and nothing is uploaded.
        if (progress.isStopped())
            return res;

        // rows.size() is read after stageRows has removed the staged rows, so it counts the rows
        // left unstaged.
        singleFile = s3.isSingleCopy() && sliceNo == 1 && rows.size() > 0;
        // Each character outside letters, digits and -_'!()* becomes "_", so "job 1/a" becomes
        // "job_1_a".
        String stagingName = submissionId.replaceAll("[^A-Za-z0-9-_'\\!\\(\\)\\*]", "_");
        String keyName = stagingNameWithIndex(s3.isUseUidForStaging(), stagingName, sliceNo);
        String singleFileKeyName = stagingName(s3.isUseUidForStaging(), stagingName);

        ConnectionProperties settings = s3.getPropertyStore();
        res.append("'");
        res.append(s3Prefix).append(bucketName).append("/");
        if (!StringUtils.isEmpty(keyPrefix))
            res.append(keyPrefix).append("/");
        res.append(singleFile ? singleFileKeyName : keyName).append("' ");

        // REGION is written only when AWSRegion is set, after AwsHelper normalizes it.
        String region = settings.getProperty("AWSRegion");
        if (!StringUtils.isEmpty(region)) {
            res.append("REGION '").append(AwsHelper.normalizeRegion(region)).append("' ");
        }

        // InsertMode "S3Staging", in any case, embeds the access key pair and an optional session
        // token. Any other mode uses IAM_ROLE.
        if (StringUtils.equalsIgnoreCase(settings.getProperty("InsertMode"), "S3Staging")) {
            res.append("access_key_id '").append(settings.getProperty("AWSAccessKey")).append("' ");
            res.append("secret_access_key '").append(settings.getProperty("AWSSecretKey")).append("' ");
            String token = settings.getProperty("AwsSessionToken");
            if (!StringUtils.isEmpty(token))
                res.append("session_token '").append(token).append("' ");
        } else {
            res.append("IAM_ROLE ");
            String redshiftToS3RoleARN = settings.getProperty("RedshiftToS3RoleARN");
            // An empty ARN or "default" writes the bare keyword default; any other value is
            // quoted.
            if (StringUtils.isEmpty(redshiftToS3RoleARN) || StringUtils.equalsIgnoreCase(redshiftToS3RoleARN, "default")) {
                res.append("default ");
            } else {
                res.append("'").append(redshiftToS3RoleARN).append("' ");
            }
        }

        // The delimiter and null string here are the ones stageRows wrote with, so COPY parses the
        // staged text the way it was produced. GZIP matches gzip().
        res.append(" FORMAT CSV GZIP ")
                .append("QUOTE '").append(copyOptions.getQuote()).append("' ")
                .append("DELIMITER '").append(delimiter).append("' ")
                .append("DATEFORMAT AS '").append(copyOptions.getTimeFormat()).append("' ")
                .append("NULL AS '").append(nullString).append("' ")
                .append(copyOptions.getFlags());

        if (progress.isStopped())
            return res;

        StagingState staging = s3.getStagingHelper();
        // For a single-file load without uid naming, any object already at the single-file key is
        // removed before the upload.
        if (singleFile && !s3.isUseUidForStaging()) {
            staging.remove(this, singleFileKeyName, true);
        }
        staging.upload(this, keyName, input, s3.isSingleCopy());
        return res;
    }

    private InputStream stageRows(List<List<Object>> rows, LoadProgress progress, BulkCommand command,
            String nullString, String delimiter) throws Exception {
        StringBuilder sb = new StringBuilder();
        int fileSize = command.getStagingFileSize();
        int i = 0;
        StagingSizeEstimate sizes = new StagingSizeEstimate(fileSize, command.getCharset());
        // Stops when all rows are staged or progress is stopped.
        while ((rows.size() > 0) && !progress.isStopped()) {
            int l = sb.length();
            // The row counter i goes to the estimate along with the current text, which returns
            // the length this row may reach.
            int estimatedNewSize = sizes.maxLength(sb, i++);

            CsvRow.append(command, sb, rows.get(0), timestampFormat, nullString, delimiter);
            sb.append(lineSeparator);
            // A row that crosses the limit is cut back to its start length l and stays in rows. If
            // the first row already crosses it, the chunk is empty.
            if (sb.length() > estimatedNewSize) {
                sb.setLength(l);// remove what we just wrote, it goes to next
                                // chunk
                break;
            }
            rows.remove(0);
        }
        String data = sb.toString();
        // The text is encoded with command.getCharset() and then gzipped, which matches the GZIP option in
        // the COPY statement.
        return new ByteArrayInputStream(gzip(data.getBytes(command.getCharset())));
    }

    @Override
    protected StatementResult execute(StatementRunner command, boolean isUnload, boolean isPreview)
            throws Exception {
        return super.execute(command, isUnload, isPreview);
    }

    /**
     * The anonymous subclass sets compression level 4 on the stream's protected Deflater. close()
     * writes the gzip trailer, so output is complete only after it.
     */
    protected static byte[] gzip(byte[] bytes) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        GZIPOutputStream gos = new GZIPOutputStream(output) {
            {
                def.setLevel(4);
                def.setStrategy(Deflater.DEFAULT_STRATEGY);
            }
        };
        gos.write(bytes, 0, bytes.length);
        gos.close();

        return output.toByteArray();
    }

    @Override
    public boolean isSingleFile() {
        // Stays false until buildStatement runs.
        return singleFile;
    }

    @Override
    public String getBucketName() {
        return bucketName;
    }

    @Override
    public String getKeyPrefix() {
        return keyPrefix;
    }

    @Override
    public boolean p() {
        // Always true for this slice type.
        return true;
    }
}
