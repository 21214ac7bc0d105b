package jaltalio;

import java.nio.charset.Charset;

public abstract class AbstractWriter {
    protected final Model model;
    protected Session session;

    protected static final Charset utf8Charset = Charset.forName("UTF-8");

    public AbstractWriter(Model model) {
        this.model = model;
    }

    /**
     * session must be assigned first. The result is added to output only after finish, and
     * writerModel is closed last, also when writing fails.
     */
    protected void writeTo(Model writerModel, boolean isExport) throws ParseException {
        try {
            ArrayWriter arrayWriter = new ArrayWriter(session, isExport);
            session.write(arrayWriter, writerModel);
            arrayWriter.finish();
            session.getOutput().add(arrayWriter.getResult());
        } finally {
            writerModel.close();
        }
    }
}
