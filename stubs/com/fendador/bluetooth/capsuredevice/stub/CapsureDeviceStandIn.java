/*
 * Stand-in for the colour-measuring Bluetooth device, which these machines do not have. It is not
 * the instrument: it plays the device's side of the serial protocol over two streams, such as the
 * ones a Robolectric BluetoothSocket shadow gives (its output-stream sink and input-stream feeder).
 * It holds measurement records (index 0 the newest), answers the commands that enable messages,
 * count the records, read one and read the last multi-colour measurement, and sends the
 * measurement, multi-colour and delete messages.
 */
package com.fendador.bluetooth.capsuredevice.stub;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CapsureDeviceStandIn {

    // The device's wire constants: big-endian shorts and ints, text in UTF-16LE ending in a zero char
    private static final short COMMAND_PREAMBLE = 0x55AA;
    private static final short MESSAGE_PREAMBLE = 0x55BB;
    private static final short CMD_ACTIVATE_INTERRUPT_PIPE = 0x7813;
    private static final short CMD_NBR_OF_ENTRIES = 0x7819;
    private static final short CMD_GET_RECORD_DATA = 0x7820;
    private static final short CMD_GET_MULTI_COLOR = 0x7823;
    private static final short MSG_MEASUREMENT_START = 0x2203;
    private static final short MSG_MEASUREMENT_COMPLETE = 0x2208;
    private static final short MSG_NEW_MULTI_COLOR_DATA = 0x2205;
    private static final short MSG_DELETE_RECORD = 0x225A;
    private static final short RESULT_SUCCESS = 0x0000;
    private static final short RESULT_UNKNOWN_CMD = 0x0001;
    private static final short RESULT_DATA_NOT_AVAILABLE = 0x0002;
    private static final short RECORD_VERSION = 1;
    private static final byte MODE_MEDIUM_APERTURE = 1;
    private static final int TEXT_FIELDS_AFTER_NAME = 9;

    /** One stored measurement: the colour's code in a fandeck, and the colour measured. */
    public static class Record {
        final String fandeckName;
        final String colourCode;
        final int red;
        final int green;
        final int blue;
        final Date time = new Date();

        public Record(String fandeckName, String colourCode, int red, int green, int blue) {
            this.fandeckName = fandeckName;
            this.colourCode = colourCode;
            this.red = red;
            this.green = green;
            this.blue = blue;
        }
    }

    private final InputStream fromApp;
    private final OutputStream toApp;
    private final List<Record> records = new ArrayList<Record>();
    private volatile Record[] multiColour = new Record[0];
    private volatile boolean messagesEnabled;
    private volatile boolean running;

    /**
     * @param fromApp where the app's commands arrive
     * @param toApp   where the device's replies and messages go
     */
    public CapsureDeviceStandIn(InputStream fromApp, OutputStream toApp) {
        this.fromApp = fromApp;
        this.toApp = toApp;
    }

    /** Stores a record as the newest, without telling the app (a measurement made earlier). */
    public synchronized void addRecord(Record record) {
        records.add(0, record);
    }

    /** Takes a measurement: stores it as the newest and tells the app. */
    public void measure(Record record) throws IOException {
        addRecord(record);
        sendMessage(MSG_MEASUREMENT_START, new byte[0]);
        sendMessage(MSG_MEASUREMENT_COMPLETE, new byte[0]);
    }

    /** Takes a multi-colour measurement, the median colour first, and tells the app. */
    public void measureMultiColour(Record... colours) throws IOException {
        multiColour = colours;
        sendMessage(MSG_NEW_MULTI_COLOR_DATA, new byte[0]);
    }

    /** Deletes a stored record, as its owner does on the device, and tells the app its index. */
    public void deleteRecord(int index) throws IOException {
        synchronized (this) {
            records.remove(index);
        }
        sendMessage(MSG_DELETE_RECORD, ByteBuffer.allocate(2).putShort((short) index).array());
    }

    /** Starts answering commands on a thread of its own. */
    public void start() {
        running = true;
        Thread thread = new Thread(new Runnable() {
            @Override public void run() {
                serve();
            }
        }, "CapsureDeviceStandIn");
        thread.setDaemon(true);
        thread.start();
    }

    /** Drops the link: the app's reads end and its writes fail. */
    public void disconnect() throws IOException {
        running = false;
        toApp.close();
        fromApp.close();
    }

    private void serve() {
        try {
            while (running) {
                ByteBuffer header = ByteBuffer.wrap(take(2));
                if (header.getShort() != COMMAND_PREAMBLE) {
                    continue;
                }
                ByteBuffer lengthAndCommand = ByteBuffer.wrap(take(6));
                int length = lengthAndCommand.getInt();
                short command = lengthAndCommand.getShort();
                answer(command, ByteBuffer.wrap(take(length - 2)));
            }
        } catch (IOException e) {
            running = false;
        }
    }

    private void answer(short command, ByteBuffer data) throws IOException {
        switch (command) {
            case CMD_ACTIVATE_INTERRUPT_PIPE:
                messagesEnabled = data.get() != 0;
                sendReply(command, RESULT_SUCCESS, new byte[0]);
                break;
            case CMD_NBR_OF_ENTRIES:
                sendReply(command, RESULT_SUCCESS, ByteBuffer.allocate(2).putShort((short) recordCount()).array());
                break;
            case CMD_GET_RECORD_DATA:
                // The top bit asks for the current form of the record
                Record record = recordAt(data.getShort() & 0x7FFF);
                if (record == null) {
                    sendReply(command, RESULT_DATA_NOT_AVAILABLE, new byte[0]);
                } else {
                    sendReply(command, RESULT_SUCCESS, encode(record));
                }
                break;
            case CMD_GET_MULTI_COLOR:
                sendReply(command, RESULT_SUCCESS, encodeMultiColour(multiColour));
                break;
            default:
                sendReply(command, RESULT_UNKNOWN_CMD, new byte[0]);
                break;
        }
    }

    private synchronized int recordCount() {
        return records.size();
    }

    private synchronized Record recordAt(int index) {
        return index < records.size() ? records.get(index) : null;
    }

    private static byte[] encode(Record record) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        Calendar time = Calendar.getInstance();
        time.setTime(record.time);
        out.writeShort(RECORD_VERSION);
        out.writeShort(time.get(Calendar.YEAR));
        out.writeByte(time.get(Calendar.MONTH) + 1);
        out.writeByte(time.get(Calendar.DAY_OF_MONTH));
        out.writeByte(time.get(Calendar.HOUR_OF_DAY));
        out.writeByte(time.get(Calendar.MINUTE));
        out.writeByte(time.get(Calendar.SECOND));
        // Page, row, column, the three match-screen lines, metadata, tag and speech file are blank
        writeColour(out, record, TEXT_FIELDS_AFTER_NAME);
        return bytes.toByteArray();
    }

    private static byte[] encodeMultiColour(Record[] colours) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(RECORD_VERSION);
        out.writeShort(colours.length);
        for (Record colour : colours) {
            // Page, row and column are blank
            writeColour(out, colour, 3);
        }
        return bytes.toByteArray();
    }

    /** The same colour under both illuminants, its fandeck and code, blank text fields, then the mode. */
    private static void writeColour(DataOutputStream out, Record record, int blankFields) throws IOException {
        for (int illuminant = 0; illuminant < 2; illuminant++) {
            out.writeByte(record.red);
            out.writeByte(record.green);
            out.writeByte(record.blue);
        }
        writeText(out, record.fandeckName);
        writeText(out, record.colourCode);
        for (int field = 0; field < blankFields; field++) {
            writeText(out, "");
        }
        out.writeByte(MODE_MEDIUM_APERTURE);
    }

    private static void writeText(DataOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_16LE));
        out.writeShort(0);
    }

    private void sendReply(short command, short result, byte[] data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(COMMAND_PREAMBLE);
        // The length counts the echoed command and the result code
        out.writeInt(4 + data.length);
        out.writeShort(command);
        out.writeShort(result);
        out.write(data);
        send(bytes.toByteArray());
    }

    private void sendMessage(short message, byte[] data) throws IOException {
        if (!messagesEnabled) {
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(MESSAGE_PREAMBLE);
        out.writeInt(2 + data.length);
        out.writeShort(message);
        out.write(data);
        send(bytes.toByteArray());
    }

    private synchronized void send(byte[] packet) throws IOException {
        toApp.write(packet);
        // Wakes the reader at once
        toApp.flush();
    }

    /**
     * Reads n bytes once they are all there. The app writes without flushing, and a blocking read of
     * a pipe only notices unflushed bytes after up to a second, so this polls instead.
     */
    private byte[] take(int n) throws IOException {
        while (fromApp.available() < n) {
            if (!running) {
                throw new IOException("Stand-in stopped");
            }
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
        byte[] bytes = new byte[n];
        int read = 0;
        while (read < n) {
            read += fromApp.read(bytes, read, n - read);
        }
        return bytes;
    }
}
