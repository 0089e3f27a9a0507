/*
 * Holds one wallet-history row as plain strings, with a getter and setter per field and no checks,
 * parsing or defaults, so whatever fills it from the server reply decides each value's form and
 * whatever reads it does any conversion.
 */
package model;

/**
 * One row of the wallet history (api/wallet_history.php): t_type "cr" adds to the wallet, "dr" takes from it.
 */
public class WalletEntry {

    /**
     * Amount and date stay text and must be parsed by readers; a field never set reads as null,
     * and tType holds whatever code the reply carried.
     */
    private String id, transId, type, title, subject, description, tType, amount, date, status, receiptUrl;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTransId() { return transId; }
    public void setTransId(String transId) { this.transId = transId; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSubject() { return subject; }
    public void setSubject(String subject) { this.subject = subject; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getTType() { return tType; }
    public void setTType(String tType) { this.tType = tType; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getReceiptUrl() { return receiptUrl; }
    public void setReceiptUrl(String receiptUrl) { this.receiptUrl = receiptUrl; }
}
