/*
 * Holds the server-issued parts of a ticket barcode and turns them into the byte payload a scanner
 * reads. The static record and its signature are fixed strings. The transient record carries the
 * key version, the seconds since activation and validFor, and it is signed on the device with the
 * PEM private key in transientKey. generateBarcodeData joins the four parts, each followed by a
 * newline byte, and the transient signature covers the first three of them exactly as they appear
 * in the payload.
 */
package com.fensanix.features.tickets.api

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.StringReader
import java.security.Security
import java.security.Signature
import org.bouncycastle.openssl.PEMParser
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter
import org.bouncycastle.util.encoders.Base64

@JsonClass(generateAdapter = true)
class InitBarcode(
    @Json(name = "provider")
    override var provider: String,
    @Json(name = "staticRecord")
    var staticRecord: String,
    @Json(name = "signature")
    var signature: String,
    @Json(name = "transientKey")
    var transientKey: String,
    @Json(name = "transientKeyVersion")
    var transientKeyVersion: Int,
    @Json(name = "validFor")
    var validFor: Int,
) : UserTicketBarcode(provider), Parcelable {

    fun sign(key: String, dataStr: ByteArray): ByteArray {
        val providerPosition = 1

        // insertProviderAt adds nothing if a provider named "BC" is already installed, so any
        // existing one is removed first. On every call the new instance becomes the first-choice
        // provider for the whole process.
        Security.removeProvider("BC")

        // Add the BouncyCastle provider
        val bouncyCastleProvider = org.bouncycastle.jce.provider.BouncyCastleProvider()
        Security.insertProviderAt(bouncyCastleProvider, providerPosition)

        val reader: StringReader = StringReader(key)
        val pemParser = PEMParser(reader)

        // The key text must hold a PEM key pair; any other PEM object, or no object at all, fails
        // this cast and throws.
        val pemKeyPair = pemParser.readObject() as org.bouncycastle.openssl.PEMKeyPair
        val converter: JcaPEMKeyConverter = JcaPEMKeyConverter().setProvider(bouncyCastleProvider)
        val keyPair = converter.getKeyPair(pemKeyPair)
        val privKey: java.security.PrivateKey = keyPair.private

        // SHA256withECDSA hashes dataStr with SHA-256 and signs the digest, so the parsed key pair
        // must be an EC key.
        var ecdsa: Signature = Signature.getInstance("SHA256withECDSA", bouncyCastleProvider)
        ecdsa.initSign(privKey)
        ecdsa.update(dataStr)
        val realSig = ecdsa.sign()

        return realSig
    }

    fun generateStaticRecord(): ByteArray {
        val staticRecordBytes = staticRecord.toByteArray()
        return staticRecordBytes
    }

    fun generateStaticRecordSignature(): ByteArray {
        val staticRecordSignatureBytes = signature.toByteArray()
        return staticRecordSignatureBytes
    }

    fun generateTransientRecord(
        activationDate: org.joda.time.DateTime,
        date: org.joda.time.DateTime = org.joda.time.DateTime.now()
    ): ByteArray {
        // Each time is cut to whole seconds before the subtraction. With version 2, activation at
        // 1,000,500 ms, now at 1,090,900 ms and validFor 60, the record is "2,90,60".
        val transientRecord = "${transientKeyVersion},${(date.toInstant().millis / 1000) - (activationDate.toInstant().millis / 1000)},${validFor}"
        val transientRecordBytes = transientRecord.toByteArray()
        return transientRecordBytes
    }

    fun generateTransientSignature(
        activationDate: org.joda.time.DateTime,
        date: org.joda.time.DateTime = org.joda.time.DateTime.now()
    ): ByteArray {
        val staticRecordBytes: ByteArray = generateStaticRecord()
        val signatureBytes: ByteArray = generateStaticRecordSignature()
        val transientRecordBytes: ByteArray = generateTransientRecord(activationDate, date)

        val privateKey = transientKey
        val ten = 10.toByte()
        // Byte 10 is the newline character, so the signed data matches the first three lines of
        // the barcode payload byte for byte.
        val dataStr: ByteArray =
            staticRecordBytes + ten + signatureBytes + ten + transientRecordBytes + ten
        val transientSignatureByteArr: ByteArray = sign(privateKey, dataStr)
        val transientSignatureBytes: ByteArray = Base64.encode(transientSignatureByteArr)

        return transientSignatureBytes
    }

    fun generateBarcodeData(
        activationDate: org.joda.time.DateTime,
        date: org.joda.time.DateTime = org.joda.time.DateTime.now()
    ): ByteArray {
        val staticRecordBytes: ByteArray = generateStaticRecord()
        val signatureBytes: ByteArray = generateStaticRecordSignature()
        val transientRecordBytes: ByteArray = generateTransientRecord(activationDate, date)
        // The same date goes to both calls, so the signed transient record is identical to the one
        // placed in the payload, even when date is left at its default.
        val transientSignatureBytes: ByteArray = generateTransientSignature(activationDate, date)

        val ten = 10.toByte()

        val barcodeBytes: ByteArray =
            staticRecordBytes + ten +
                    signatureBytes + ten +
                    transientRecordBytes + ten +
                    transientSignatureBytes + ten

        return barcodeBytes
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(provider)
        parcel.writeString(staticRecord)
        parcel.writeString(signature)
        parcel.writeString(transientKey)
        parcel.writeInt(transientKeyVersion)
        parcel.writeInt(validFor)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<InitBarcode> {
        /**
         * Reads happen in the same order that writeToParcel writes. The string reads assume every
         * string was written non-null.
         */
        override fun createFromParcel(parcel: Parcel): InitBarcode {
            return InitBarcode(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<InitBarcode?> {
            return arrayOfNulls(size)
        }
    }

    override fun generateBarcode(): Bitmap? {
        return null
    }
}
