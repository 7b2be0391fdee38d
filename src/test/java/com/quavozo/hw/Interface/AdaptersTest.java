/*
 * Runs each of the eight hardware adapters as an app would, under Robolectric, against in-memory
 * service objects registered under the names in NAMES. Before each test every name gets a service.
 * Each test then calls an adapter and checks both its return values and the state the service
 * recorded or the data it pushed back to the shared Monitor. Four adapters come from
 * getInstance(), so the @After method deInits them; otherwise a later test could find them already
 * initialized. Service death is simulated by calling binderDied() directly, and the tests check
 * how the adapters answer before init, after death and after deInit.
 */
package com.quavozo.hw.Interface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import com.quavozo.hw.stubs.EntranceService;
import com.quavozo.hw.stubs.KeyBoardService;
import com.quavozo.hw.stubs.LedService;
import com.quavozo.hw.stubs.NfcService;
import com.quavozo.hw.stubs.ScannerService;
import com.quavozo.hw.stubs.SystemService;
import com.quavozo.hw.stubs.UartService;
import com.quavozo.hw.stubs.WiegandService;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

/** What the eight adapters do, each run as an app calls it, against the stand-ins of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    /** An app's monitor: keeps the data the services send and counts death notices. */
    static class Monitor extends AbstractDataMonitor {
        /**
         * Each entry is one delivery. Entries are compared whole with assertArrayEquals, and
         * data.size() counts deliveries from all adapters together.
         */
        final List<byte[]> data = new ArrayList<>();
        /**
         * The tests expect one increment per binderDied() on an initialized adapter, so eight in
         * the death test. They expect none after deInit() or after a failed init().
         */
        int deaths = 0;

        /**
         * Copying exactly len bytes means a 4-byte buffer delivered with len 3 is stored as 3
         * bytes, and a later change to the caller's array cannot alter what was kept.
         */
        @Override public void onDataReceived(byte[] bytes, int len) { data.add(Arrays.copyOf(bytes, len)); }
        @Override public void onServiceDied() { deaths++; }
    }

    /**
     * The order matters: registerServices and initFailsWhenTheServiceInitFails pick services by
     * index, for example 0 for entrance, 2 for LED and 3 for system.
     */
    private static final String[] NAMES = {"ls_entranceInterface", "ls_keyboardInterface", "ls_ledInterface",
            "ls_systemInterface", "ls_uartInterface", "ls_scannerInterface", "ls_nfcInterface", "ls_wiegandInterface"};

    /**
     * One monitor is shared by every adapter in a test. Counts like the 1 at the end of the death
     * test therefore cover all of them together.
     */
    private final Monitor monitor = new Monitor();
    /**
     * These services are kept as fields so tests can read back what they recorded (text, reboots,
     * node) or drive events into them (scan, putCard). The entrance, LED and Wiegand services are
     * only ever seen through their adapters, so they are created inline.
     */
    private final KeyBoardService keyboardService = new KeyBoardService();
    private final SystemService systemService = new SystemService();
    private final UartService uartService = new UartService();
    private final ScannerService scannerService = new ScannerService();
    private final NfcService nfcService = new NfcService();

    /**
     * JUnit makes a new test object per test method, so these four constructed adapters start
     * fresh each time. The getInstance() ones below get no such guarantee.
     */
    private final EntranceAdapter door = new EntranceAdapter();
    private final KeyBoardAdapter keyboard = new KeyBoardAdapter();
    private final LedAdapter led = new LedAdapter();
    private final SystemAdapter system = new SystemAdapter();
    private final SerialPortAdapter serial = SerialPortAdapter.getInstance();
    private final ScannerAdapter scanner = ScannerAdapter.getInstance();
    private final NFCAdapter nfc = NFCAdapter.getInstance();
    private final WiegandAdapter wiegand = WiegandAdapter.getInstance();

    /**
     * Registering again under a name replaces the earlier service.
     * initFailsWhenTheServiceInitFails relies on this to swap in failing ones after this method
     * has run.
     */
    @Before
    public void registerServices() {
        ShadowServiceManager.addBinderService(NAMES[0], IEntranceInterface.class, new EntranceService());
        ShadowServiceManager.addBinderService(NAMES[1], IKeyBoardInterface.class, keyboardService);
        ShadowServiceManager.addBinderService(NAMES[2], ILedInterface.class, new LedService());
        ShadowServiceManager.addBinderService(NAMES[3], ISystemInterface.class, systemService);
        ShadowServiceManager.addBinderService(NAMES[4], IUartInterface.class, uartService);
        ShadowServiceManager.addBinderService(NAMES[5], IScannerInterface.class, scannerService);
        ShadowServiceManager.addBinderService(NAMES[6], INfcInterface.class, nfcService);
        ShadowServiceManager.addBinderService(NAMES[7], IWiegandInterface.class, new WiegandService());
    }

    /**
     * notInitializedAnswers expects startRead/write on these four to fail with no init. That only
     * holds if no earlier test left them initialized.
     */
    @After
    public void deInitSingletons() {
        serial.deInit();
        scanner.deInit();
        nfc.deInit();
        wiegand.deInit();
    }

    /**
     * Takes ints so bytes above 0x7F can be written without casts; 0xA1 narrows to (byte) -95 and
     * keeps the same bit pattern.
     */
    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
        return out;
    }

    @Test
    public void doorOpensAndCloses() {
        assertTrue(door.init(monitor));
        assertFalse(door.isDoorOpened());
        assertTrue(door.openDoor());
        assertTrue(door.isDoorOpened());
        assertTrue(door.closeDoor());
        assertFalse(door.isDoorOpened());
        // After deInit() the adapter must refuse calls, even though the service is still
        // registered and would open the door.
        door.deInit();
        assertFalse(door.openDoor());
    }

    @Test
    public void keypadShowsTextPlaysSoundAndSwitchesKeySound() {
        assertTrue(keyboard.init(monitor));
        assertTrue(keyboard.displayText("PIN:"));
        assertTrue(keyboard.playSound(3));
        assertTrue(keyboard.setKeySoundEnable(false));
        // Reading the service's fields shows the adapter forwarded each argument unchanged, since
        // the adapter calls themselves return only true.
        assertEquals("PIN:", keyboardService.text);
        assertEquals(3, keyboardService.sound);
        assertFalse(keyboardService.keySound);
    }

    @Test
    public void lightsSwitchOnAndOff() {
        assertTrue(led.init(monitor));
        assertTrue(led.setWhiteLed(true));
        assertTrue(led.setIRLed(true));
        assertTrue(led.setColorLed(true));
        assertTrue(led.isWhiteLedOpened() && led.isIRLedOpened() && led.isColorLedOpened());
        // Turning only IR off and checking all three shows each LED is switched on its own.
        assertTrue(led.setIRLed(false));
        assertTrue(led.isWhiteLedOpened());
        assertFalse(led.isIRLedOpened());
        assertTrue(led.isColorLedOpened());
    }

    @Test
    public void screenBrightnessReadsBackAsSet() {
        assertTrue(led.init(monitor));
        // LedService starts at 128, so reading back 200 proves the set reached the service rather
        // than echoing a default.
        assertTrue(led.setScreenBrightness(200));
        assertEquals(200, led.getScreenBrightness());
    }

    @Test
    public void deviceFacts() {
        assertTrue(system.init(monitor));
        // A delta of 0 demands exact equality, which holds because the service returns its field
        // unchanged.
        assertEquals(systemService.cpuTemp, system.getCPUTemp(), 0f);
        assertEquals(systemService.uniqueId, system.getDeviceUniqueID());
        assertEquals(systemService.ethernetMac, system.getEthernetMac());
        assertEquals(systemService.wifiMac, system.getWIFIMac());
        // SystemService answers through SystemProperties.get. The test expects Robolectric's build
        // SDK property to match Build.VERSION.SDK_INT as a string.
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), system.getSystemProperties("ro.build.version.sdk"));
    }

    @Test
    public void navigationBarHidesAndShows() {
        assertTrue(system.init(monitor));
        assertTrue(system.hideNavigationBar());
        assertFalse(system.isNavigationBarShow());
        assertTrue(system.showNavigationBar());
        assertTrue(system.isNavigationBarShow());
    }

    @Test
    public void networkSwitches() {
        assertTrue(system.init(monitor));
        // SystemService starts with ethernet on and mobile data off, so flipping both shows each
        // set call reached the service.
        assertTrue(system.setEthernetOn(false));
        assertTrue(system.setMobileDataOn(true));
        assertFalse(system.isEthernetOn());
        assertTrue(system.isMobileDataOn());
    }

    @Test
    public void rebootAndSilentInstallReachTheService() {
        assertTrue(system.init(monitor));
        // reboot() and silentInstall() return nothing, so the only evidence they were forwarded is
        // the service's counter and recorded path.
        system.reboot();
        system.silentInstall("/sdcard/app.apk");
        assertEquals(1, systemService.reboots);
        assertEquals("/sdcard/app.apk", systemService.installed);
    }

    @Test
    public void serialPortWritesComeBackWhileReading() {
        assertTrue(serial.init(monitor, "/dev/ttyS1", 115200));
        assertEquals("/dev/ttyS1", uartService.node);
        assertEquals(115200, uartService.bitRate);
        assertTrue(serial.startRead());
        // UartService loops writes back while a reader is set and copies only len bytes. The
        // 4-byte array with len 3 arrives as {1, 2, 3}. After stopRead() the reader is null, so
        // {5} is still accepted (true) but never delivered, leaving one entry.
        assertTrue(serial.write(bytes(1, 2, 3, 4), 3));
        serial.stopRead();
        assertTrue(serial.write(bytes(5), 1));
        assertEquals(1, monitor.data.size());
        assertArrayEquals(bytes(1, 2, 3), monitor.data.get(0));
    }

    @Test
    public void scansReachTheMonitorUntilStopped() throws Exception {
        assertTrue(scanner.init(monitor));
        assertTrue(scanner.startRead());
        // The code arrives as its ASCII bytes. The scan of "123" after stopRead() finds no reader
        // and is dropped.
        scannerService.scan("6901234567892");
        scanner.stopRead();
        scannerService.scan("123");
        assertEquals(1, monitor.data.size());
        assertEquals("6901234567892", new String(monitor.data.get(0), StandardCharsets.US_ASCII));
    }

    @Test
    public void nfcCardsReachTheMonitorSingleOrContinuous() throws Exception {
        byte[] uid = bytes(0x04, 0xA1, 0xB2, 0xC3);
        assertTrue(nfc.init(monitor));
        // With single true, the first putCard delivers the UID and clears the reader, so the
        // second putCard gives nothing (size 1). startRead(false) then polls the card still
        // present at once (2), and the next putCard delivers again (3). After stopRead() the count
        // stays at 3.
        assertTrue(nfc.startRead(true));
        nfcService.putCard(uid, bytes(0x75));
        nfcService.putCard(uid, bytes(0x75));
        assertEquals(1, monitor.data.size());
        assertTrue(nfc.startRead(false));
        nfcService.putCard(uid, bytes(0x75));
        assertEquals(3, monitor.data.size());
        nfc.stopRead();
        nfcService.putCard(uid, bytes(0x75));
        assertEquals(3, monitor.data.size());
        assertArrayEquals(uid, monitor.data.get(2));
    }

    @Test
    public void nfcBlocksReadBackAsWritten() throws Exception {
        byte[] key = bytes(0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF);
        byte[] block = "0123456789ABCDEF".getBytes(StandardCharsets.US_ASCII);
        byte[] rx = new byte[16];
        assertTrue(nfc.init(monitor));
        // -1 here is the service's "no card" answer passed through. The -2 in
        // notInitializedAnswers comes from the adapter itself, as NfcService never returns -2.
        assertEquals(-1, nfc.readBlock(4, key, key, rx));
        nfcService.putCard(bytes(1, 2, 3, 4), bytes(0x75));
        // writeBlock stores a 16-byte copy under block id 4 and returns 0. readBlock copies that
        // block back and returns 16, the block size.
        assertEquals(0, nfc.writeBlock(4, key, key, block));
        assertEquals(16, nfc.readBlock(4, key, key, rx));
        assertArrayEquals(block, rx);
    }

    @Test
    public void nfcApduAndAts() throws Exception {
        byte[] rx = new byte[16];
        assertTrue(nfc.init(monitor));
        nfcService.putCard(bytes(1, 2, 3, 4), bytes(0x05, 0x78, 0x80));
        // NfcService echoes the command and appends 0x90 0x00. Two command bytes become {0x00,
        // 0x84, 0x90, 0x00} with length 2 + 2 = 4.
        assertEquals(4, nfc.sendAPDU(bytes(0x00, 0x84), 2, rx));
        assertArrayEquals(bytes(0x00, 0x84, 0x90, 0x00), Arrays.copyOf(rx, 4));
        assertEquals(3, nfc.getATS(rx));
        assertArrayEquals(bytes(0x05, 0x78, 0x80), Arrays.copyOf(rx, 3));
        nfcService.takeCard();
        // takeCard() clears the UID and ATS, so getATS falls back to the service's -1.
        assertEquals(-1, nfc.getATS(rx));
    }

    @Test
    public void wiegandWritesComeBackWhileReading() {
        assertTrue(wiegand.init(monitor));
        assertTrue(wiegand.startRead());
        // This is the same loopback as the serial port: three bytes come back while reading, and
        // the write after stopRead() succeeds but is not delivered.
        assertTrue(wiegand.write(bytes(0x12, 0x34, 0x56), 3));
        wiegand.stopRead();
        assertTrue(wiegand.write(bytes(0x78), 1));
        assertEquals(1, monitor.data.size());
        assertArrayEquals(bytes(0x12, 0x34, 0x56), monitor.data.get(0));
    }

    @Test
    public void serviceDeathTellsMonitorFailsCallsAndInitReconnects() throws Exception {
        // && stops at the first false, so every init must succeed for the assertion to pass.
        assertTrue(door.init(monitor) && keyboard.init(monitor) && led.init(monitor) && system.init(monitor));
        assertTrue(serial.init(monitor, "/dev/ttyS1", 9600) && scanner.init(monitor) && nfc.init(monitor));
        assertTrue(wiegand.init(monitor));
        // binderDied() is called directly, as the system would on a dead binder. Each adapter must
        // pass it to the monitor once, which gives 8.
        door.binderDied();
        keyboard.binderDied();
        led.binderDied();
        system.binderDied();
        serial.binderDied();
        scanner.binderDied();
        nfc.binderDied();
        wiegand.binderDied();
        assertEquals(8, monitor.deaths);
        // With ||, evaluation continues while results are false, so every call runs. Any true
        // means some adapter still reached a service after its death.
        assertFalse(door.openDoor() || keyboard.playSound(1) || led.setWhiteLed(true) || system.hideNavigationBar());
        assertFalse(serial.startRead() || scanner.startRead() || nfc.startRead(false) || wiegand.startRead());

        // A second init() must reconnect after death. The scanner's "42" then gives the only
        // entry, because no other startRead delivers anything: the NFC reader has no card and the
        // loopbacks have had no writes.
        assertTrue(door.init(monitor) && keyboard.init(monitor) && led.init(monitor) && system.init(monitor));
        assertTrue(serial.init(monitor, "/dev/ttyS1", 9600) && scanner.init(monitor) && nfc.init(monitor));
        assertTrue(wiegand.init(monitor));
        assertTrue(door.openDoor() && keyboard.playSound(1) && led.setWhiteLed(true) && system.hideNavigationBar());
        assertTrue(serial.startRead() && scanner.startRead() && nfc.startRead(false) && wiegand.startRead());
        scannerService.scan("42");
        assertEquals(1, monitor.data.size());
    }

    // ---- error paths ----

    @Test
    public void notInitializedAnswers() {
        // Before init, boolean calls answer false, numeric getters -1 or -1.0f, and string getters
        // null.
        assertFalse(door.isDoorOpened() || door.openDoor() || door.closeDoor());
        assertFalse(keyboard.displayText("x") || keyboard.playSound(1) || keyboard.setKeySoundEnable(true));
        assertFalse(led.isWhiteLedOpened() || led.setWhiteLed(true) || led.isIRLedOpened() || led.setIRLed(true));
        assertFalse(led.isColorLedOpened() || led.setColorLed(true) || led.setScreenBrightness(1));
        assertEquals(-1, led.getScreenBrightness());
        assertEquals(-1.0f, system.getCPUTemp(), 0f);
        assertNull(system.getDeviceUniqueID());
        assertNull(system.getEthernetMac());
        assertNull(system.getWIFIMac());
        assertNull(system.getSystemProperties("ro.build.version.sdk"));
        assertFalse(system.hideNavigationBar() || system.isNavigationBarShow() || system.showNavigationBar());
        assertFalse(system.isEthernetOn() || system.setEthernetOn(true));
        assertFalse(system.isMobileDataOn() || system.setMobileDataOn(true));
        // These return nothing, so the unchanged reboots count and null installed path show they
        // never reached the service.
        system.reboot();
        system.silentInstall("/sdcard/app.apk");
        assertEquals(0, systemService.reboots);
        assertNull(systemService.installed);
        assertFalse(serial.startRead() || serial.write(bytes(1), 1));
        assertFalse(scanner.startRead() || nfc.startRead(true) || wiegand.startRead() || wiegand.write(bytes(1), 1));
        byte[] rx = new byte[16];
        // -2 is the adapters' own "not initialized" code, distinct from the service's -1.
        assertEquals(-2, nfc.readBlock(1, rx, rx, rx));
        assertEquals(-2, nfc.writeBlock(1, rx, rx, rx));
        assertEquals(-2, nfc.sendAPDU(rx, 1, rx));
        assertEquals(-2, nfc.getATS(rx));
    }

    @Test
    public void initFailsWhenTheServiceIsNotFound() {
        // With every name unavailable, each init() must return false rather than throw.
        for (String name : NAMES) {
            ShadowServiceManager.setServiceAvailability(name, false);
        }
        assertFalse(door.init(monitor) || keyboard.init(monitor) || led.init(monitor) || system.init(monitor));
        assertFalse(serial.init(monitor, "/dev/ttyS1", 9600) || scanner.init(monitor));
        assertFalse(nfc.init(monitor) || wiegand.init(monitor));
    }

    @Test
    public void initFailsWhenTheServiceInitFails() {
        // These anonymous subclasses make the service's own init() fail after lookup succeeds. The
        // adapters must then report failure and, as the end of the test shows, report no death for
        // a connection they never completed.
        ShadowServiceManager.addBinderService(NAMES[0], IEntranceInterface.class, new EntranceService() {
            @Override public boolean init() { return false; }
        });
        ShadowServiceManager.addBinderService(NAMES[2], ILedInterface.class, new LedService() {
            @Override public boolean init() { return false; }
        });
        ShadowServiceManager.addBinderService(NAMES[3], ISystemInterface.class, new SystemService() {
            @Override public boolean init() { return false; }
        });
        assertFalse(door.init(monitor));
        assertFalse(led.init(monitor));
        assertFalse(system.init(monitor));
        door.binderDied();
        led.binderDied();
        system.binderDied();
        assertEquals(0, monitor.deaths);
    }

    @Test
    public void nullWriteDataIsRefused() {
        // A null data array must make write() return false, and nothing may reach the monitor.
        assertTrue(serial.init(monitor, "/dev/ttyS1", 9600) && serial.startRead());
        assertTrue(wiegand.init(monitor) && wiegand.startRead());
        assertFalse(serial.write(null, 1));
        assertFalse(wiegand.write(null, 1));
        assertTrue(monitor.data.isEmpty());
    }

    @Test
    public void noDeathNoticeAfterDeInit() {
        assertTrue(door.init(monitor) && keyboard.init(monitor) && led.init(monitor) && system.init(monitor));
        assertTrue(serial.init(monitor, "/dev/ttyS1", 9600) && scanner.init(monitor) && nfc.init(monitor));
        assertTrue(wiegand.init(monitor));
        // After deInit() a later binderDied() must not reach the monitor, so the expected death
        // count is 0.
        door.deInit();
        keyboard.deInit();
        led.deInit();
        system.deInit();
        serial.deInit();
        scanner.deInit();
        nfc.deInit();
        wiegand.deInit();
        door.binderDied();
        keyboard.binderDied();
        led.binderDied();
        system.binderDied();
        serial.binderDied();
        scanner.binderDied();
        nfc.binderDied();
        wiegand.binderDied();
        assertEquals(0, monitor.deaths);
    }
}
