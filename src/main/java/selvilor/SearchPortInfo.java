/*
 * Holds one set of network-port details as eight independent strings, each with a plain setter and
 * getter; nothing is validated, parsed or derived, and every field stays null until its setter is
 * called.
 */
package selvilor;

public class SearchPortInfo {

    /**
     * Not linked to the other fields: setting it does not fill or change them, and setting them
     * does not update it.
     */
    private String Allinfo;
    private String Prt_name; // 名称
    private String IP_address; // IP地址
    private String MAC_address; // mac地址
    private String SUBNETWORK_adress; // 子网掩码，网络层的掩码地址。
    private String GATEWAY_address; // 网关地址
    private String DNS_address; // DNS服务器地址
    /**
     * Kept as an unparsed string; nothing here turns it into a time value.
     */
    private String RAW_time;
    public void SetAllinfo(String Allinfo)
    {
        this.Allinfo = Allinfo;
    }

    public void SetPrtName(String Prt_name)
    {
        this.Prt_name = Prt_name;
    }

    public void SetIPAddress(String IP_address)
    {
        this.IP_address = IP_address;
    }

    public void SetMACAddress(String MAC_address)
    {
        this.MAC_address = MAC_address;
    }

    public void SetSUBNETWORKAddress(String SUBNETWORK_adress)
    {
        this.SUBNETWORK_adress = SUBNETWORK_adress;
    }

    public void SetGATEWAYAddress(String GATEWAY_address)
    {
        this.GATEWAY_address = GATEWAY_address;
    }

    public void SetDNSAddress(String DNS_address)
    {
        this.DNS_address = DNS_address;
    }

    public void SetRAWTime(String RAW_time)
    {
        this.RAW_time = RAW_time;
    }

    public String GetAllinfo()
    {
        return this.Allinfo;
    }

    public String GetPrtName()
    {
        return this.Prt_name;
    }

    public String GetIPAddress()
    {
        return this.IP_address;
    }

    public String GetMACAddress()
    {
        return this.MAC_address;
    }

    /**
     * Spelled with an all-capital GET prefix, unlike the other getters, so callers must use
     * exactly this name.
     */
    public String GETSUBNETWORKAddress()
    {
        return this.SUBNETWORK_adress;
    }

    public String GetGATEWAYAddress()
    {
        return this.GATEWAY_address;
    }

    public String GetDNSAddress()
    {
        return this.DNS_address;
    }

    public String GetRAWTime()
    {
        return this.RAW_time;
    }
}
