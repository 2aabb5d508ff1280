/*
 * Room entity for one saved equalizer preset, holding a generated id, a nullable name, five
 * integer band values and a bookmark flag. isChecked is kept only in memory, next to these
 * persisted fields. The no-argument constructor is marked @Ignore, so Room builds rows through the
 * eight-argument constructor. equals, hashCode and toString all cover the same eight fields, which
 * makes presets comparable by content.
 */
package com.cyvelia.blequalizer.database

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = "TblEqualizerEffect")
class TblEqualizerEffect {
    /**
     * With autoGenerate, an id of 0 at insert time lets SQLite assign the next id, so an object
     * made by the no-argument constructor becomes a new row.
     */
    @PrimaryKey(autoGenerate = true)
    var effectId: Int
    /**
     * Nullable: EffectDao.hasEffectNamed looks up rows by this column.
     */
    var effectName: String?
    var effectFirst: Int
    var effectSecond: Int
    var effectThird: Int
    var effectForth: Int
    var effectFifth: Int
    var isBookMarked: Boolean
    // Not part of equals, hashCode or toString
    var isChecked = false

    @Ignore
    constructor() {
        effectId = 0
        effectName = null
        effectFirst = 0
        effectSecond = 0
        effectThird = 0
        effectForth = 0
        effectFifth = 0
        isBookMarked = false
    }

    constructor(
        effectId: Int, effectName: String?, effectFirst: Int, effectSecond: Int, effectThird: Int,
        effectForth: Int, effectFifth: Int, isBookMarked: Boolean
    ) {
        this.effectId = effectId
        this.effectName = effectName
        this.effectFirst = effectFirst
        this.effectSecond = effectSecond
        this.effectThird = effectThird
        this.effectForth = effectForth
        this.effectFifth = effectFifth
        this.isBookMarked = isBookMarked
    }

    /**
     * Compares the fields one by one and stops at the first difference, so two presets with
     * identical bands but different ids are not equal.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is TblEqualizerEffect) return false
        val that: TblEqualizerEffect = o
        if (effectId != that.effectId) return false
        if (effectName != that.effectName) return false
        if (effectFirst != that.effectFirst) return false
        if (effectSecond != that.effectSecond) return false
        if (effectThird != that.effectThird) return false
        if (effectForth != that.effectForth) return false
        if (effectFifth != that.effectFifth) return false
        return isBookMarked == that.isBookMarked
    }

    /**
     * Folds each field in with a factor of 31, the same fields equals checks; for example, id 1
     * with every other field zero or null gives 1·31^7.
     */
    override fun hashCode(): Int {
        var result: Int = effectId
        result = 31 * result + (effectName?.hashCode() ?: 0)
        result = 31 * result + effectFirst
        result = 31 * result + effectSecond
        result = 31 * result + effectThird
        result = 31 * result + effectForth
        result = 31 * result + effectFifth
        result = 31 * result + if (isBookMarked) 1 else 0
        return result
    }

    override fun toString(): String {
        return "TblEqualizerEffect(effectId=$effectId, effectName=$effectName, effectFirst=$effectFirst, effectSecond=$effectSecond, effectThird=$effectThird, effectForth=$effectForth, effectFifth=$effectFifth, isBookMarked=$isBookMarked)"
    }


}
