package POSAPI;

import selvilor.SearchPortInfo;

import java.io.File;

/**
 * Base class of the printer transports (network, Wi-Fi, serial, USB). JALDAZA_2 drives a printer
 * only through it. Each transport overrides the calls it supports; the others answer with the
 * failure value the transports use: ERR_PROCESSING (1001) for status calls, 0 for reads, writes
 * and searches.
 */
public abstract class POSInterfaceAPI
{
	public static final int ERR_PROCESSING = 1001;

	/**
	 * Each transport overrides the OpenDevice form that matches its address: host and port, file
	 * and baud rate, or USB ids.
	 */
	public int OpenDevice(String dstName, int dstPort) { return ERR_PROCESSING; }

	public int OpenDevice(File file, int baudrate) { return ERR_PROCESSING; }

	public int OpenDevice() { return ERR_PROCESSING; }

	public int OpenDevice(int vendorId) { return ERR_PROCESSING; }

	public int OpenDevice(int vendorId, int productId) { return ERR_PROCESSING; }

	public int USBManagerOpen() { return ERR_PROCESSING; }

	public int USBManagerOpen(int vendorId, int productId) { return ERR_PROCESSING; }

	public int CloseDevice() { return ERR_PROCESSING; }

	/**
	 * Returning 0 makes POSCommand report ERR_PROCESSING for every non-empty command.
	 */
	public int WriteBuffer(byte[] data, int offset, int length, int timeout) { return 0; }

	/**
	 * A read of 0 makes the status and name queries fail.
	 */
	public int ReadBuffer(byte[] data, int offset, int length, int timeout) { return 0; }

	public int ReadBuffer(byte[] data, int offset, int length, int timeout, int iacmode) { return 0; }

	public int NetSearchPort(SearchPortInfo[] info, int max) { return 0; }

	public int WIFISearchPort(SearchPortInfo[] info, int size) { return 0; }

	public int SetIpAddress(String cMAC, String cADDR) { return ERR_PROCESSING; }

	public int SetSubMask(String cMAC, String cSubNet) { return ERR_PROCESSING; }

	public int SetGateWay(String cMAC, String cGateWay) { return ERR_PROCESSING; }

	public int SetDnsAddress(String cMAC, String cDns) { return ERR_PROCESSING; }

	public int SetRawTime(String cMAC, int rawTime) { return ERR_PROCESSING; }
}
